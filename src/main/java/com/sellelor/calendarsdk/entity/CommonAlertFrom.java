package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * CommonAlertDialog 的内容与按钮回调；需要响应按钮的来源继承本类并覆盖回调。
 */
public class CommonAlertFrom implements Serializable {
    private static final long serialVersionUID = 1L;

    public String dialogMessage;
    public String confirmBtnTitle;
    public String cancelBtnTitle;
    public boolean cancelBtnVisible = true;

    public void onConfirmBtnClick() {
    }

    public void onCancelBtnClick() {
    }
}
