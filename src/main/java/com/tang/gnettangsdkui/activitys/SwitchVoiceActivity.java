package com.tang.gnettangsdkui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.VoiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user move his own voice between network voice (VOIP) and a phone call: the bound
 * phone number, or another number typed on the dial pad.
 */
public class SwitchVoiceActivity extends Activity implements View.OnClickListener {
    private List<String> mPhoneNumbers = new ArrayList<String>();   // null entry: VOIP
    private View mDialpadView;
    private EditText mNumberET;
    private View mStartCallBtn;

    private static final int[] DIALPAD_KEYS = {
            R.id.dialpad_zero, R.id.dialpad_one, R.id.dialpad_two, R.id.dialpad_three, R.id.dialpad_four,
            R.id.dialpad_five, R.id.dialpad_six, R.id.dialpad_seven, R.id.dialpad_eight, R.id.dialpad_nine,
            R.id.dialpad_asterisk, R.id.dialpad_sharp};
    private static final String[] DIALPAD_CHARS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tangsdk_switch_voice_layout);

        mPhoneNumbers.add(null);
        UserEntity mySelf = TangSDKInstance.getInstance().getMySelf();
        if (mySelf != null && !TextUtils.isEmpty(mySelf.getBindPhoneNumber())) {
            mPhoneNumbers.add(mySelf.getBindPhoneNumber());
        }

        ListView phoneListView = (ListView) findViewById(R.id.phone_listview);
        phoneListView.setAdapter(new PhoneListAdapter());
        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = mPhoneNumbers.get(position);
                if (number == null) {
                    switchToVoip();
                } else {
                    switchToPhone(number);
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.show_dailpad_btn).setOnClickListener(this);
        initDialpad();
    }

    private void initDialpad() {
        mDialpadView = LayoutInflater.from(this).inflate(R.layout.tangsdk_dialpad_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addContentView(mDialpadView, params);
        mDialpadView.setVisibility(View.GONE);

        mNumberET = (EditText) mDialpadView.findViewById(R.id.dialpad_number_et);
        mNumberET.setHint(R.string.tangsdk_dialpad_edittext_hint);
        mNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mStartCallBtn.setEnabled(s.length() > 0);
            }
        });
        for (int i = 0; i < DIALPAD_KEYS.length; i++) {
            final String key = DIALPAD_CHARS[i];
            mDialpadView.findViewById(DIALPAD_KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNumberET.append(key);
                }
            });
        }
        mDialpadView.findViewById(R.id.back_space_btn).setOnClickListener(this);
        mDialpadView.findViewById(R.id.hidden_dialpad_btn).setOnClickListener(this);
        mStartCallBtn = mDialpadView.findViewById(R.id.start_call_btn);
        mStartCallBtn.setOnClickListener(this);
        mStartCallBtn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.show_dailpad_btn) {
            mDialpadView.setVisibility(View.VISIBLE);
        } else if (id == R.id.hidden_dialpad_btn) {
            mDialpadView.setVisibility(View.GONE);
        } else if (id == R.id.back_space_btn) {
            Editable text = mNumberET.getText();
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        } else if (id == R.id.start_call_btn) {
            String number = mNumberET.getText().toString().trim();
            if (number.length() > 0) {
                switchToPhone(number);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    private VoiceType getMyVoiceType() {
        TangSDKInstance inst = TangSDKInstance.getInstance();
        UserEntity mySelf = inst.getMySelf();
        UserListItemData item = mySelf == null ? null : inst.getUserItemDataByUserId(mySelf.getUserId());
        return item == null ? VoiceType.NONE : item.getVoiceType();
    }

    private void switchToVoip() {
        if (getMyVoiceType() == VoiceType.VOIP) {
            Toast.makeText(this, R.string.tangsdk_current_same_as_select_voip, Toast.LENGTH_SHORT).show();
            return;
        }
        TangSDKInstance.getInstance().startVOIP();
        Toast.makeText(this, R.string.tangsdk_wait_switch_to_voip, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void switchToPhone(String number) {
        if (getMyVoiceType() == VoiceType.TEL && number.equals(TangSDKInstance.getInstance().getMyPhoneNumber())) {
            Toast.makeText(this, R.string.tangsdk_current_same_as_select_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TangSDKInstance.getInstance().switchToPhoneCall(number) == 0) {
            Toast.makeText(this, R.string.tangsdk_wait_phone_call, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.tangsdk_switch_to_phone_call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** One row per voice choice, the one in use checked. */
    private class PhoneListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhoneNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhoneNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SwitchVoiceActivity.this).inflate(R.layout.tangsdk_phone_list_item, parent, false);
            }
            ImageView typeIV = (ImageView) convertView.findViewById(R.id.voice_type_iv);
            TextView valueTV = (TextView) convertView.findViewById(R.id.value_tv);
            ImageView checkIV = (ImageView) convertView.findViewById(R.id.check_item_iv);

            String number = mPhoneNumbers.get(position);
            boolean bChecked;
            if (number == null) {
                typeIV.setImageResource(R.drawable.tangsdk_dialpad_voip_icon);
                valueTV.setText(R.string.tangsdk_voice_voip_type);
                bChecked = getMyVoiceType() == VoiceType.VOIP;
            } else {
                typeIV.setImageResource(R.drawable.tangsdk_dialpad_phone_icon);
                valueTV.setText(number);
                bChecked = getMyVoiceType() == VoiceType.TEL && number.equals(TangSDKInstance.getInstance().getMyPhoneNumber());
            }
            checkIV.setImageResource(R.drawable.tangsdk_check_item_selected);
            checkIV.setVisibility(bChecked ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
