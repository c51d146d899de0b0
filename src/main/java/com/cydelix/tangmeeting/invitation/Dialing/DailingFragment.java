/*
 * Dial-pad screen for inviting a phone number by its digits. Key taps build the number in
 * tv_dailing, and the title shows the chosen area code, picked through AreaCodeActivity. When the
 * call button is pressed with a non-blank number, the number is checked against the PSTN limit
 * from LoginContext. It then goes out one of two ways: as a one-item list through the SDK invite
 * callback when that callback is set, or as a type 2 entry in ContactCollection plus an OK result
 * intent for the calling activity.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseAppCompatFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.SdkInvitationCallImpl;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.invitation.areacode.AreaCodeActivity;
import com.cydelix.tangmeeting.invitation.areacode.SortModel;
import com.cydelix.tangmeeting.rxbus.event.UserListChangeEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DailingFragment extends BaseAppCompatFragment implements DailingContract.View, View.OnClickListener {

    private DailingContract.Presenter mPresenter;
    private TextView tv_dailing;
    private TextView titleTv;
    /**
     * Participant count pushed in by UserListChangeEvent; it stays 0 until the first event
     * arrives. Only the SDK-callback path checks it.
     */
    private int joinUserCount;

    public static DailingFragment newInstance() {
        DailingFragment fragment = new DailingFragment();
        return fragment;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.gnet_activity_phone_call;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mInflater = getActivity().getLayoutInflater();
        AppBar mAppbar = (AppBar) rootView.findViewById(R.id.id_phone_call_appbar);
        titleTv = (TextView) rootView.findViewById(R.id.appbar_title);
        mAppbar.setTitle(getString(R.string.gnet_meeting_invitation_by_mobile));

        // Declared final so the text watcher below can update it. It mirrors tv_dailing, which
        // stays the field the number is read from.
        final TextView tv_dailing_text = (TextView) rootView.findViewById(R.id.tv_dailing_text);
        tv_dailing = (TextView) rootView.findViewById(R.id.tv_dailing);

        ImageView image_dailing = (ImageView) rootView.findViewById(R.id.image_dailing);
        LinearLayout image_del = (LinearLayout) rootView.findViewById(R.id.image_del);

        TextView tv_num1 = (TextView) rootView.findViewById(R.id.tv_num1);
        TextView tv_num2 = (TextView) rootView.findViewById(R.id.tv_num2);
        TextView tv_num3 = (TextView) rootView.findViewById(R.id.tv_num3);
        TextView tv_num4 = (TextView) rootView.findViewById(R.id.tv_num4);
        TextView tv_num5 = (TextView) rootView.findViewById(R.id.tv_num5);
        TextView tv_num6 = (TextView) rootView.findViewById(R.id.tv_num6);
        TextView tv_num7 = (TextView) rootView.findViewById(R.id.tv_num7);
        TextView tv_num8 = (TextView) rootView.findViewById(R.id.tv_num8);
        TextView tv_num9 = (TextView) rootView.findViewById(R.id.tv_num9);
        TextView tv_num_p1 = (TextView) rootView.findViewById(R.id.tv_num_p1);
        TextView tv_num0 = (TextView) rootView.findViewById(R.id.tv_num0);


        tv_num1.setOnClickListener(this);
        tv_num2.setOnClickListener(this);
        tv_num3.setOnClickListener(this);
        tv_num4.setOnClickListener(this);
        tv_num5.setOnClickListener(this);
        tv_num6.setOnClickListener(this);
        tv_num7.setOnClickListener(this);
        tv_num8.setOnClickListener(this);
        tv_num9.setOnClickListener(this);
        tv_num_p1.setOnClickListener(this);
        tv_num0.setOnClickListener(this);
        image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace: removes the last character and does nothing on an empty number.
                String text = tv_dailing.getText().toString();
                int length = text.length();
                if (length > 0) {
                    tv_dailing.setText(text.substring(0, length - 1));
                }
            }
        });
        image_del.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long press clears the whole number.
                tv_dailing.setText("");
                // Returning false leaves the long press unconsumed, so the click that follows runs
                // the backspace handler on the now-empty text, which does nothing.
                return false;
            }
        });

        image_dailing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isBlank(tv_dailing.getText().toString())) {
                    if (SdkInvitationCallImpl.invitePhoneListCallback != null) {
                        // Worked case: with a PSTN limit of 3 and a joinUserCount of 3, the limit
                        // dialog is shown and nothing is sent.
                        if (joinUserCount >= LoginContext.getInstance().getConfscalePSTN()) {
                            LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
                        } else {
                            // In this path the number doubles as the display name, and the
                            // activity is closed right after the callback is invoked.
                            String phone = getPhoneNumber();
                            BaseResp<List<InvitePhoneBean>> baseResp = new BaseResp<>();
                            List<InvitePhoneBean> invitePhoneBeanList = new ArrayList<>();
                            InvitePhoneBean invitePhoneBean = new InvitePhoneBean();
                            invitePhoneBean.setPhoneNumber(phone);
                            invitePhoneBean.setName(phone);
                            invitePhoneBeanList.add(invitePhoneBean);
                            baseResp.setReturn(true, invitePhoneBeanList);
                            SdkInvitationCallImpl.invitePhoneListCallback.onCallback(baseResp);
                            getActivity().finish();
                        }
                    } else {
                        int maxPSTN = LoginContext.getInstance().getConfscalePSTN();
                        // This path uses the shared count and blocks once it reaches or exceeds the
                        // limit.
                        if (InvitationFragment.joinUserCount >= maxPSTN) {
                            LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
                        } else {
                            String phone = getPhoneNumber();
                            // addContact marks the entry as a single contact (type 2). If the same
                            // number was added before, the stored entry's count rises instead of a
                            // new entry being added.
                            BeanCollection collection = new BeanCollection("0", phone, phone, "", ThemeUtil.getRandomAvator(phone));
                            ContactCollection.getInstance().addContact(collection);
                            LogUtil.i("DailingFragment", phone);
                            // The caller reads the "action" extra to tell this result apart and
                            // the "phone" extra for the full number.
                            Intent result = new Intent();
                            result.putExtra("action", "dialing");
                            result.putExtra("phone", phone);
                            getActivity().setResult(Activity.RESULT_OK, result);
                            getActivity().finish();
                        }
                    }
                }
            }
        });

        tv_dailing.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a number exists, tv_dailing is hidden and its text is shown in
                // tv_dailing_text; when the number is empty, tv_dailing is shown instead.
                if (!TextUtils.isEmpty(tv_dailing.getText().toString())) {
                    tv_dailing.setVisibility(View.GONE);
                    tv_dailing_text.setVisibility(View.VISIBLE);
                    tv_dailing_text.setText(tv_dailing.getText().toString());
                } else {
                    tv_dailing.setVisibility(View.VISIBLE);
                    tv_dailing_text.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The default code +86 shows as the localized China label on a Chinese-locale device, and
        // as "+86" otherwise.
        setTitleTv("+86");
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AreaCodeActivity.class);
                startActivityForResult(intent, REQUSET_AREA_CODE);
            }
        });
        // 设置选择框和文字
        Drawable rightDrawable = getResources().getDrawable(R.drawable.gnet_arrow_down);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow takes no space.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());//设置边界
        // 设置选择框和文字
        titleTv.setCompoundDrawables(null, null, rightDrawable, null);
        titleTv.setCompoundDrawablePadding(10);
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void setPresenter(@NonNull DailingContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        String str = tv_dailing.getText().toString();
        int viewId = v.getId();
        if (viewId == R.id.tv_num0) {
            str += "0";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num1) {
            str += "1";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num2) {
            str += "2";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num3) {
            str += "3";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num4) {
            str += "4";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num5) {
            str += "5";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num6) {
            str += "6";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num7) {
            str += "7";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num8) {
            str += "8";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num9) {
            str += "9";
            tv_dailing.setText(String.valueOf(str));
        } else if (viewId == R.id.tv_num_p1) {
            str += "#";
            tv_dailing.setText(String.valueOf(str));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainUserCount(UserListChangeEvent events) {
        if (events != null) {
            joinUserCount = events.getJoinUserCount();
        }
    }

    private static final int REQUSET_AREA_CODE = 0x01;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the area-code picker changes the title; a cancelled pick
        // keeps the current code.
        if (requestCode == REQUSET_AREA_CODE && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                SortModel sortModel = (SortModel) data.getSerializableExtra("AREA_CODE_SORT_MODEL");
                setTitleTv(sortModel.getCode());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty code leaves the title as it was. "+86" and "86" both map to the China label on a
     * Chinese-locale device.
     */
    private void setTitleTv(String code) {
        if (!TextUtils.isEmpty(code)) {
            if (TextUtils.equals("+86", code) || TextUtils.equals("86", code)) {
                if (SystemUtils.isZh(TangSdkApp.getAppContext())) {
                    titleTv.setText(getString(R.string.gnet_china));
                } else {
                    titleTv.setText(code);
                }
            } else {
                titleTv.setText(code);
            }
        }
    }


    /**
     * Builds the outgoing number from the typed digits after Util.removeLongNumberPrefix, then
     * prefixes the title text unless the title is the China label. Worked case: with title "+852"
     * and a helper result of "12345678", the result is "+85212345678". With the China label shown,
     * the digits go out unprefixed, but on a non-Chinese locale the title reads "+86", which is
     * prefixed.
     */
    private String getPhoneNumber() {
        String phone = Util.removeLongNumberPrefix(tv_dailing.getText().toString());
        String text = titleTv.getText().toString();
        if (!TextUtils.equals(getString(R.string.gnet_china), text)) {
            phone = text + phone;
        }
        return phone;
    }
}
