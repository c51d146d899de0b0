/*
 * Dialog-style activity that shows a message with confirm and cancel buttons, configured by a
 * serializable CommonAlertFrom passed under "extra_alert_from". onCreate hides the title bar, then
 * binds the views, attaches the listeners and applies the extra, in that order, because each later
 * step uses the views found first. Clicking either button calls the matching hook on the
 * CommonAlertFrom and then closes the activity.
 */
package com.sellelor.calendarsdk.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.CommonAlertFrom;
import com.sellelor.calendarsdk.util.LogUtil;

public class CommonAlertDialog extends Activity implements OnClickListener {
    private static final String TAG = "CommonAlertDialog";
    private TextView confirmBtn;  // 确定按钮
    private TextView cancelBtn;   // 取消按钮
    private TextView msgTV;       // 显示弹出框文案
    private CommonAlertFrom alertFrom; // 弹出框来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_alert_dialog2);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        confirmBtn = (TextView) findViewById(R.id.common_confirm_btn);
        cancelBtn = (TextView) findViewById(R.id.common_cancel_btn);
        msgTV = (TextView) findViewById(R.id.common_alert_msg);
    }

    private void initListener() {
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void initData() {
        alertFrom = (CommonAlertFrom) getIntent().getSerializableExtra("extra_alert_from");
        // Without the extra, the layout's default texts stay, the cancel button keeps its layout
        // visibility, and a click only closes the dialog.
        if (alertFrom == null) {
            LogUtil.e(TAG, "initData->invalid alertFrom extra: null");
            return;
        }
        // A null or empty string keeps the layout's default text, so the sender sets only the
        // parts it wants to change.
        if (!TextUtils.isEmpty(alertFrom.dialogMessage)) {
            msgTV.setText(alertFrom.dialogMessage);
        }
        if (!TextUtils.isEmpty(alertFrom.confirmBtnTitle)) {
            confirmBtn.setText(alertFrom.confirmBtnTitle);
        }
        if (!TextUtils.isEmpty(alertFrom.cancelBtnTitle)) {
            cancelBtn.setText(alertFrom.cancelBtnTitle);
        }

        // GONE rather than INVISIBLE, so a hidden cancel button takes up no space in the dialog.
        cancelBtn.setVisibility(alertFrom.cancelBtnVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The hook runs before finish, so it can act while this activity is still alive.
        if (v.getId() == R.id.common_confirm_btn) { // 点击确定按钮
            if (alertFrom != null) {
                alertFrom.onConfirmBtnClick();
            }
            finish();
        } else if (v.getId() == R.id.common_cancel_btn) {   // 取消
            if (alertFrom != null) {
                alertFrom.onCancelBtnClick();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
