/*
 * Handles an incoming link that joins a calendar conference. When the user is logged in and Gnet
 * is enabled, it shows a loading dialog, fetches a Gnet token, and logs in to UCCalendarClient
 * with the returned user id and token. After login it saves id, token and phone in the "demo"
 * preferences and posts message 1 to handlergnet, whose handling runs checkScheme. checkScheme
 * joins the conference named by the link's id parameter when the URI host equals AppUtils.J_ECODE.
 * A failed token request or login dismisses the dialog and finishes the activity.
 */
package com.talrira.im.ui.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.talrira.im.GnetTokenResponse;
import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.util.LogUtil;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.common.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class SchemeActivity extends BaseActivity {
    private Context mContext;
    /**
     * Private "demo" preferences, written only after a successful calendar login.
     */
    SharedPreferences preferences;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schema_layout);
        setHeadVisibility(View.GONE);
        preferences = getSharedPreferences("demo", Context.MODE_PRIVATE);
        mContext = this;
        // If either condition fails, no request starts and the activity stays open with no dialog.
        if (AppUtils.isLogged() && AppUtils.useGnet()) {
            LoadDialog.show(this,"正在入会。。。");
            requestGnetToken();
        }
    }

    private void requestGnetToken() {
        if (AppUtils.useGnet()) {
            APIUtils.getInstance().getGnetToken(null, new BaseModelCallbacki3<GnetTokenResponse>(GnetTokenResponse.class) {
                @Override
                public void onSuccess(GnetTokenResponse gnetTokenResponse, Call call, Response response) {
                    super.onSuccess(gnetTokenResponse, call, response);
                    // When the helper reports an API error, the dialog is closed, a toast explains
                    // it, and the activity ends before any login.
                    if (AppUtils.showApiSucceedErrorToast(gnetTokenResponse)) {
                        LoadDialog.dismiss(mContext);
                        ToastUtils.show("会议系统连接异常,请稍后再试");
                        finish();
                    } else if(gnetTokenResponse.getResult() != null){
                        // The token result's user id and token drive the calendar login; the same
                        // pair is saved on success.
                        loginGnet(gnetTokenResponse.getResult().getUserId(),gnetTokenResponse.getResult().getToken());
                    }else {
                        LoadDialog.dismiss(mContext);
                        finish();
                        LogUtils.e("gnetTokenResponse.getResult() 结果为空，请对此进行处理");
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    LoadDialog.dismiss(mContext);
                    ToastUtils.show("会议系统连接异常");
                    finish();
                }
            });
        }
    }

    private void loginGnet(final String userId, final String token) {
        UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("id",userId);
                editor.putString("token",token);
                // The pattern puts a no-break space between date and time and uses 12-hour "hh"
                // with no AM/PM marker, so 3 pm prints as 03.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd\u00a0hh:mm:ss");

                String date = sDateFormat.format(new java.util.Date());
                LogUtil.writeMsg(date+"当前账号："+userId+"\n");
                String phone = AppUtils.getCurrentUserInfo().getCellPhone();
                // The phone is stored and set on the calendar config only when it is non-empty and
                // the config exists.
                if (!TextUtils.isEmpty(AppUtils.getCurrentUserInfo().getCellPhone())) {
                    UCCalendarConfig config = MyApplication.getInstance().getCalendarConfig();
                    if (config != null) {
                        config.setPhoneNumber(phone);
                        editor.putString("phone",phone);
                    }
                }

                // The scheme check goes through the handler so that checkScheme runs on the looper
                // handlergnet was created on.
                handlergnet.sendEmptyMessage(1);
                // commit writes synchronously; none of these values are saved before this point.
                editor.commit();
                LoadDialog.dismiss(mContext);

            }

            @Override
            public void onError(UCCalendarError err) {
                LoadDialog.dismiss(mContext);
                ToastUtils.show("会议系统连接异常");
                LogUtil.writeMsg(err.getError());
                finish();

            }
        });
    }
    /**
     * Created during activity construction, so it handles messages on the main looper; only what
     * == 1 does anything.
     */
    Handler handlergnet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkScheme();
                    break;
            }
        }
    };
    private void checkScheme() {

        // Without link data nothing happens, and the activity stays open after login.
        if (AppUtils.useGnet() && (getIntent().getData() != null)) {
            Uri calendarUri = getIntent().getData();
            if (calendarUri != null && calendarUri.getHost() != null && calendarUri.getHost().equals(AppUtils.J_ECODE)) {

                try {
                    // A missing or non-numeric id makes parseLong throw; the catch logs it and
                    // leaves the activity open. With id=12345, conference 12345 is joined.
                    long eventid = Long.parseLong(calendarUri.getQueryParameter("id"));
                    UCCalendarClient.joinConf(this, eventid);
                    finish();
                } catch (Exception ex) {
                    LogUtils.e("MainActivity.checkScheme报错");
                    ex.printStackTrace();
                }
            }
        }
    }
}
