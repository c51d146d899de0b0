package com.sellelor.calendarsdk.activity.search;

import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

import java.io.Serializable;

/**
 * 在组织人员中搜索（按姓名或拼音）
 */
public class SearchFromOrganization implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * body 为 List&lt;Contacter&gt;；访问网络，须在后台线程调用
     */
    public ReturnMessage search(String key) {
        return UCConfClient.getInstance().searchContacters(key);
    }
}
