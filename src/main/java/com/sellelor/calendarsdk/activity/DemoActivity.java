/*
 * Demo screen that drives the calendar client. It logs in with the id and token typed into two
 * fields, opens the calendar, creates a conference, shows a conference's details, joins one, logs
 * out and swaps between two preset accounts. onCreate inflates the layout and binds every button
 * to the one onClick below. When the activity is launched with a VIEW intent whose data URI ends
 * in a number, it hands that number to joinConf as an event id. Login results come back through a
 * callback and are shown as toasts posted through the login button's view.
 */
package com.sellelor.calendarsdk.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.util.PromptUtil;

import java.util.ArrayList;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        findViews();

        // Only a VIEW intent triggers the join; any other launch action just shows the form.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri calendarUri = getIntent().getData();
            if (calendarUri == null) {
                return;
            }
            long eventId;
            try {
                // parseId reads the last path segment as a long, so a URI ending in /42 gives
                // event id 42. A non-numeric last segment throws, and the activity then stays on
                // the form without joining.
                eventId = ContentUris.parseId(calendarUri);
            } catch (NumberFormatException e) {
                return;
            }

            UCCalendarClient.joinConf(this, eventId);
        }
    }

    /**
     * These are assigned once in findViews, which runs after setContentView so the ids resolve
     * against the demo layout.
     */
    EditText userId_edt;
    EditText userToken_edt;
    Button login_btn;
    Button calendar_btn;
    Button create_calendar_btn;
    Button log_out_btn;
    Button change_user_btn;
    Button show_calendar;
    Button join_conf_btn;

    private void findViews() {
        userId_edt = (EditText) findViewById(R.id.demo_user_id_edt);
        userToken_edt = (EditText) findViewById(R.id.demo_user_token_edt);

        login_btn = (Button) findViewById(R.id.demo_login_btn);
        login_btn.setOnClickListener(this);

        calendar_btn = (Button) findViewById(R.id.demo_calendar_btn);
        calendar_btn.setOnClickListener(this);

        create_calendar_btn = (Button) findViewById(R.id.demo_create_calendar_btn);
        create_calendar_btn.setOnClickListener(this);

        log_out_btn = (Button) findViewById(R.id.demo_logout_btn);
        log_out_btn.setOnClickListener(this);

        change_user_btn = (Button) findViewById(R.id.demo_change_user_btn);
        change_user_btn.setOnClickListener(this);

        show_calendar = (Button) findViewById(R.id.demo_show_calendar_btn);
        show_calendar.setOnClickListener(this);

        join_conf_btn = (Button) findViewById(R.id.demo_join_conf_btn);
        join_conf_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button registered in findViews has a branch below; a click on any other view id
        // falls through and does nothing.
        int i = view.getId();
        if (i == R.id.demo_login_btn) {
            String userId = userId_edt.getText().toString();
            String token = userToken_edt.getText().toString();

            // Both callback branches go through login_btn.post, so the toast is shown on the UI
            // thread whichever thread the client calls back on.
            UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {
                @Override
                public void onSuccess() {
                    login_btn.post(new Runnable() {
                        @Override
                        public void run() {
                            PromptUtil.showToastMessage(DemoActivity.this, "登录成功", false);
                        }
                    });
                }

                @Override
                public void onError(UCCalendarError err) {
                    login_btn.post(new Runnable() {
                        @Override
                        public void run() {
                            PromptUtil.showToastMessage(DemoActivity.this, "登录失败", false);
                        }
                    });
                }
            });
        } else if (i == R.id.demo_calendar_btn) {
            // When MyApplication holds no user, the click is ignored and no message explains why.
            if (MyApplication.getInstance().getUser() != null) {
                UCCalendarClient.showCalendar(this);
            }
        } else if (i == R.id.demo_create_calendar_btn) {
            // The conference is created with exactly one invitee id, so the list is sized for one
            // element.
            ArrayList<String> list = new ArrayList<>(1);
            list.add("10000001");
            UCCalendarClient.createConference(this, list);
        } else if (i == R.id.demo_logout_btn) {
            UCCalendarClient.logout();
        } else if (i == R.id.demo_change_user_btn) {
            // Toggles between the two preset accounts. If the field holds 10000002 it switches to
            // 10000001 with token A; any other text, empty included, switches to 10000002 with
            // token B. Only the fields change, and the login button must still be pressed.
            if ("10000002".equals(userId_edt.getText().toString())) {
                userId_edt.setText("10000001");
                userToken_edt.setText("YOUR_USER_TOKEN_A");
            } else {
                userId_edt.setText("10000002");
                userToken_edt.setText("YOUR_USER_TOKEN_B");
            }
        } else if (i == R.id.demo_show_calendar_btn) {
            // These ids are fixed in code and ignore the text fields.
            UCCalendarClient.showConfDetail(this, 343706L);
        } else if (i == R.id.demo_join_conf_btn) {
            UCCalendarClient.joinConfImmediately(this, 882900, "demo_user", "2456433");
        }
    }
}
