package com.cydelix.tangmeeting.meeting.call;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;

/**
 * Dial pad for the number the meeting should call to join this user's audio by phone. The key "#"
 * separates an area code from the number. The number is returned in the extra "PhoneNum".
 */
public class PhoneCallActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final int[] KEY_IDS = {R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
            R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9, R.id.tv_num_p1};
    private static final String[] KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "#"};

    private TextView mNumberView;

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_phone_call;
    }

    @Override
    protected void initViewsAndEvents() {
        AppBar appBar = (AppBar) findViewById(R.id.id_phone_call_appbar);
        appBar.setTitle(getString(R.string.gnet_meeting_call_other_phone));
        mNumberView = (TextView) findViewById(R.id.tv_dailing);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.image_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mNumberView.getText().toString();
                if (text.length() > 0) {
                    mNumberView.setText(text.substring(0, text.length() - 1));
                }
            }
        });
        findViewById(R.id.image_del).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mNumberView.setText("");
                return true;
            }
        });
        findViewById(R.id.image_dailing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mNumberView.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                Intent result = new Intent();
                result.putExtra("PhoneNum", number);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (v.getId() == KEY_IDS[i]) {
                mNumberView.append(KEYS[i]);
                return;
            }
        }
    }
}
