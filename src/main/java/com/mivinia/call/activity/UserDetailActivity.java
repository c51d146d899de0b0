/*
 * Shows one directory member's profile, loaded from the local DAO by user id, and offers dialing,
 * SMS, chat and mail actions plus a favorite-contact switch backed by APIUtils requests.
 * loadViewLayout inflates the layout and binds views with ButterKnife, which findViewById and
 * setListener then rely on. processLogic reads and trims the id extra, sends the favorite-list
 * query and loads the member into bean. Click handlers do nothing while bean is null. The switch
 * listener is detached around every setChecked made from code, so only user toggles send favorite
 * or unfavorite requests, and isCollection holds the last state those requests confirmed.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talrira.android.app.PermissionUtils;
import com.mivinia.call.R;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.AddbookQueryResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.switchbutton.SwitchButton;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class UserDetailActivity extends BaseActivity {
    /**
     * The member shown on this screen. It stays null until getData finds uid in the DAO, and every
     * click action and favorite request depends on it.
     */
    private DepartmentMemberBean bean;
    /**
     * Set to this in processLogic and used for toasts and Glide loading.
     */
    private Context context;

    /**
     * Resolves an IM id to a local member and opens this screen with that member's userId; when
     * the DAO has no match, nothing is started and no message is shown.
     */
    public static void startByImid(Context context, String id) {
        DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(id);
        if (user != null) {
            UserDetailActivity.start(context, user.userId);
        }
    }

    /**
     * The id travels as the "id" extra that processLogic reads. A context that is not an Activity,
     * such as the application context, needs FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.duty_Tv)
    TextView duty_Tv;

    @BindView(R.id.call_ll)
    View callLl;

    @BindView(R.id.send_email_ll)
    View sendEmailLl;

    @BindView(R.id.send_msg_ll)
    View sendMsgLl;

    @BindView(R.id.sexTv)
    TextView sexTv;

    @BindView(R.id.departmentTv)
    TextView departmentTv;

    @BindView(R.id.dutyTv)
    TextView dutyTv;

    @BindView(R.id.phoneTv)
    TextView phoneTv;

    @BindView(R.id.officePhoneTv)
    TextView officePhoneTv;
    @BindView(R.id.emailTv)
    TextView emailTv;

    @BindView(R.id.status_ll)
    LinearLayout status_ll;
    @BindView(R.id.frequent_contacts)
    SwitchButton mFrequentContactView;
    @BindView(R.id.id_layout)
    LinearLayout id_layout;
    @BindView(R.id.id_view)
    TextView mIdView;
    @BindView(R.id.switch_layout)
    LinearLayout switch_layout;
    @BindView(R.id.office_view)
    TextView mOfficeView;

    /**
     * Set in onCreate once super.onCreate returns; used for the loading dialog and the mail web
     * views.
     */
    private Context mContext;
    private String uid;
    /**
     * Last favorite state confirmed by the query or by a successful favorite or unfavorite call; a
     * failed call puts the switch back to this value.
     */
    private boolean isCollection;
    /**
     * Created in processLogic; onRequestPermissionsResult forwards permission results to it.
     */
    private PermissionUtils mPermissionUtils;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_user_info2);
        // Binding here makes the @BindView fields non-null before findViewById, setListener and
        // processLogic touch them.
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void findViewById() {
        // The job number and status rows stay hidden, even though getData still fills mIdView.
        id_layout.setVisibility(View.GONE);
        status_ll.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // The switch starts with no listener. It is enabled only after the favorite query answers,
        // so the switch can first be set to the fetched state without sending any request.
        enableFrequentContactViewListener(false);
    }

    /**
     * With the listener attached, checking the switch sends a favorite request and unchecking it
     * sends an unfavorite request; passing false removes the listener so setChecked calls from
     * code stay silent.
     */
    private void enableFrequentContactViewListener(boolean enabled){
        if(enabled) {
            mFrequentContactView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        collectionSel();
                    } else {
                        collectionCancel();
                    }
                }
            });
        }else{
            mFrequentContactView.setOnCheckedChangeListener(null);
        }
    }

    @Override
    protected void processLogic() {
        setTopTitle(true, "通讯录", "", true, "");
        top_iv_right.setVisibility(View.GONE);
        uid = getIntent().getStringExtra("id");
        // Trimmed so that an extra of " 42 " is looked up in the DAO and matched in the favorite
        // list as "42"; a missing extra leaves uid null.
        if (uid != null) {
            uid = uid.trim();
        }
        context = this;
        mPermissionUtils = PermissionUtils.getInstance(this);

        // getCollectionData only sends the query, and its callback checks bean when it arrives;
        // getData loads bean synchronously right after the query is sent.
        getCollectionData();
        getData();
    }

    @OnClick({R.id.email_ll, R.id.send_email_ll, R.id.phone_office_phone_ll, R.id.phone_ll,
            R.id.send_msg_ll, R.id.call_ll, R.id.send_sms_ll})
    public void onClick(final View view) {
        if (bean != null) {
            int id = view.getId();
            if (id == R.id.email_ll) {
                // 邮箱行不做处理
            } else if (id == R.id.send_email_ll) {// 站内信
                sendInnerMailByWebView();
                DaoUtils.getInstance().saveHistoryUser(bean);
            } else if (id == R.id.phone_office_phone_ll) {// 电话需要保存到历史记录
                if (mPermissionUtils.checkPermissions(PermissionUtils.REQUEST_PERMISSIONS_CALL, new PermissionUtils.RequestPermissionsCallback() {
                    @Override
                    public void approved() {
                        startIntentActionDial(bean != null ? bean.empBusinessPhone : null);
                        DaoUtils.getInstance().saveHistoryUser(bean);
                    }

                    @Override
                    public void rejected() {

                    }
                })) {
                    startIntentActionDial(bean != null ? bean.empBusinessPhone : null);
                    DaoUtils.getInstance().saveHistoryUser(bean);
                }
            } else if (id == R.id.phone_ll) {// 电话需要保存到历史记录
                if (mPermissionUtils.checkPermissions(PermissionUtils.REQUEST_PERMISSIONS_CALL, new PermissionUtils.RequestPermissionsCallback() {
                    @Override
                    public void approved() {
                        startIntentActionDial(bean != null ? bean.phone : null);
                        DaoUtils.getInstance().saveHistoryUser(bean);
                    }

                    @Override
                    public void rejected() {

                    }
                })) {
                    startIntentActionDial(bean != null ? bean.phone : null);
                    DaoUtils.getInstance().saveHistoryUser(bean);
                }
            } else if (id == R.id.call_ll) {// 电话需要保存到历史记录
                if (mPermissionUtils.checkPermissions(PermissionUtils.REQUEST_PERMISSIONS_CALL, new PermissionUtils.RequestPermissionsCallback() {
                    @Override
                    public void approved() {
                        startIntentActionDial(bean != null ? bean.phone : null);
                        DaoUtils.getInstance().saveHistoryUser(bean);
                    }

                    @Override
                    public void rejected() {

                    }
                })) {
                    startIntentActionDial(bean != null ? bean.phone : null);
                    DaoUtils.getInstance().saveHistoryUser(bean);
                }
            } else if (id == R.id.send_msg_ll) {
                // When chat is disabled, the user only sees a toast and no history entry is saved.
                if (AppUtils.RONGCLOUDE_DISABLED()) {
                    ToastUtils.show("功能暂未开通");
                    return;
                }
                DaoUtils.getInstance().saveHistoryUser(bean);
                AppUtils.startPrivateChatByImid(bean.getImId(), bean.displayName);
            } else if (id == R.id.send_sms_ll) {// 短信
                final String phone = bean.phone;
                // A number that is empty or the literal text "null" gets a toast instead of
                // opening the messaging app.
                if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
                    ToastUtils.show(context, "该员工没有电话信息");
                } else {
                    if (mPermissionUtils.checkPermissions(PermissionUtils.REQUEST_PERMISSIONS_SMS, new PermissionUtils.RequestPermissionsCallback() {
                        @Override
                        public void approved() {
                            // ACTION_SENDTO with an smsto: URI and an empty sms_body opens a
                            // messaging app addressed to the number; for example, phone 5551234
                            // gives smsto:5551234.
                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + phone));
                            sendIntent.putExtra("sms_body", "");
                            startActivity(sendIntent);
                        }

                        @Override
                        public void rejected() {

                        }
                    })) {
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:" + phone));
                        sendIntent.putExtra("sms_body", "");
                        startActivity(sendIntent);
                    }
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, and bean
     * is then recorded in history. A number that is empty or the literal "null" shows a toast
     * instead.
     */
    private void startIntentActionDial(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || "null".equals(phoneNumber)) {
            ToastUtils.show(context, "该员工没有电话信息");
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
            DaoUtils.getInstance().saveHistoryUser(bean);
        }
    }

    // 使用系统的邮箱进行发送外部邮件
    public int sendMailByIntent (String recipient) {
        // 收件人邮箱
        String[] reciver = new String[] { recipient };
        // Builds an ACTION_SEND mail with the given recipient, a fixed subject and CC entry and an
        // empty body, then lets the user pick a mail app through a chooser.
        String mySbuject = "发邮件"; // 邮件主题
        String[] myCc = new String[] {"标题"}; // 抄送人
        String mybody = ""; // 邮件正文
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySbuject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, mybody);

        // If starting the chooser throws, only the exception message is logged, and the method
        // still returns 1.
        try {
            // 标题写"发邮件"
            startActivity(Intent.createChooser(myIntent, "发邮件"));
        } catch (Exception ex) {
            Log.w("", ex.getMessage());
        }
        return 1;
    }

    // 使用平台webview进行外部邮箱的发送
    public void sendMailByWebView (String email) {
        // Does nothing until bean is loaded. The URL joins the H5 base URL, the app path and
        // /coremail, then fills uid and usertoken from the current token info.
        if (bean != null){
            String mailUrl = String.format(AppUtils.getBASE_H5_URL() +
                    AppUtils.getTokenInfo().getAppPath() + "/coremail?uid=%s&usertoken=%s",
                    AppUtils.getTokenInfo().getUid(), AppUtils.getTokenInfo().getUserToken());
            CallBridgeManager.getInstance().startWebView(mContext, mailUrl, "外部邮箱");
        }
    }
    // 使用平台webview进行内部邮箱的发送
    public void sendInnerMailByWebView() {
        if (bean != null) {
            String name;
            // The display name goes into a query string, so it is URL-encoded as UTF-8 (a space
            // becomes "+"); if encoding throws, the raw name is used.
            try {
              name = URLEncoder.encode(bean.displayName, "utf-8");
            } catch (Exception e) {
                name = bean.displayName;
                e.printStackTrace();
            }
            // The format fills empName, personId (the member's jobNumber), uid and usertoken in
            // that order.
            String innerMailUrl = String.format(AppUtils.getBASE_H5_URL() +
                            "defaultroot/mail/new.controller?openType=personSend&empName=%s&personId=%s&uid=%s&usertoken=%s",
                    name, bean.jobNumber, AppUtils.getTokenInfo().getUid(), AppUtils.getTokenInfo().getUserToken());
            CallBridgeManager.getInstance().startWebView(mContext, innerMailUrl, "站内信");
        }
    }

    private void getData() {
        // Synchronous DAO lookup. A null uid or an unknown id leaves bean null, and every view
        // keeps what the layout gave it.
        bean = DaoUtils.getInstance().getUserById(uid);
        if (bean != null) {
            // The portrait uses the same gender-based default image as both placeholder and error
            // image, with GlideRoundTransform(context, 3) applied before display.
            Glide.with(context).load(bean.portraitUri).fitCenter()
                    .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(bean.sex))
                    .error(UserHelper.INSTANCE.getDefaultGenderImageRes(bean.sex))
                    .dontAnimate()
                    .transform(new GlideRoundTransform(context, 3)).into(avatar);
            nameTv.setText(bean.displayName);
            // An empty position shows as an empty string; formatting a non-empty one with "%s"
            // leaves it unchanged.
            duty_Tv.setText(TextUtils.isEmpty(bean.position) ? "" : String.format("%s", bean
                    .position));
            mIdView.setText(String.valueOf(bean.jobNumber));
            mOfficeView.setText(bean.office);
            dutyTv.setText(bean.dutyName);

            // Sex codes: "1" shows 女, "0" shows 男, and anything else, null included, shows 未知.
            if ("1".equals(bean.sex)) {
                sexTv.setText("女");
            } else if ("0".equals(bean.sex)) {
                sexTv.setText("男");
            } else {
                sexTv.setText("未知");
            }

            // The department name comes from a second lookup by deptId; without a match,
            // departmentTv is left untouched.
            DepartmentItem departmentDetail = DaoUtils.getInstance().getDepartmentDetailById
                    (bean.deptId);
            // Each contact field goes through setText so that stored "null" strings show as blank.
            setText(phoneTv, bean.phone);
            setText(officePhoneTv, bean.empBusinessPhone);
            setText(emailTv, bean.email);

            if (departmentDetail != null) {
                setText(departmentTv, departmentDetail.deptName);
            }
        }
    }

    /**
     * Clears the view for null, empty or "null" in any letter case (for example "NULL" gives ""),
     * and shows any other text unchanged.
     */
    private void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置主题栏错位问题
     *
     * @param status_bar
     */
    protected void setStatusBar(final View status_bar) {
        // Only runs on API 19 or newer; on older versions the bar view is left alone. The height
        // is applied from a runnable posted to the view rather than set immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19
            final int statusHeight = getStatusBarHeight();// 获取到状态栏高度
            status_bar.post(new Runnable() {
                @Override
                public void run() {
                    status_bar.getHeight();
                    // This cast requires status_bar's layout params to be LinearLayout params; any
                    // other kind throws ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            status_bar.getLayoutParams();
                    params.height = statusHeight;
                    status_bar.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 通过反射获取 状态栏高度
     *
     * @return 状态栏高度
     */
    protected int getStatusBarHeight() {
        // Reads the framework's internal status_bar_height dimension id through reflection and
        // converts it to pixels with getResources. Any failure along the way is printed, and 0 is
        // returned.
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 获取常用联系人
     */
    private void getCollectionData() {
        // The response data is the list of favorite user ids. On an API error, the helper shows a
        // toast and the loading dialog is dismissed, leaving the switch as it was with its
        // listener still off.
        APIUtils.getInstance().addbookQuery(new BaseModelCallback<AddbookQueryResponse>
                (AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                } else {
                    ArrayList<String> data = (ArrayList<String>)addbookQueryResponse.getData();
                    // isCollection becomes true only when the response is present and the id list
                    // is non-empty and contains this uid; a null or empty list means the member is
                    // not a favorite.
                    if (response != null && data != null && !data.isEmpty()& data
                            .contains(uid)) {
                        isCollection = true;
                    } else {
                        isCollection = false;
                    }
                    // Detaching before setChecked keeps the displayed server state from firing a
                    // favorite or unfavorite request.
                    enableFrequentContactViewListener(false);
                    mFrequentContactView.setChecked(isCollection);
                    // From here on, user toggles send favorite requests when the user was found.
                    enableFrequentContactViewListener(bean != null);
                }
            }
        });
    }

    /***
     * 取消添加常用联系人
     */
    private void collectionCancel() {
        // Only the switch listener calls this, and that listener is attached only once bean is
        // known, so bean.userId is available. On an API error the switch returns to isCollection,
        // that is, checked again; on success isCollection becomes false. Both paths detach the
        // listener around setChecked and then reattach it.
        APIUtils.getInstance().addbookUnfavorite(bean.userId, new BaseModelCallback<AddbookQueryResponse>
                (AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                    enableFrequentContactViewListener(false);
                    mFrequentContactView.setChecked(isCollection);
                    enableFrequentContactViewListener(true);
                } else {
                    ToastUtils.show(context, "取消常用联系人成功");
                    isCollection = false;
                    enableFrequentContactViewListener(false);
                    mFrequentContactView.setChecked(isCollection);
                    enableFrequentContactViewListener(true);
                }
            }
        });
    }

    /***
     * 添加常用联系人
     */
    private void collectionSel() {
        // Mirror of collectionCancel: success sets isCollection to true, while an API error
        // returns the switch to the confirmed state, so a failed add leaves it unchecked.
        APIUtils.getInstance().addbookFavorite(bean.userId, new BaseModelCallback<AddbookQueryResponse>
                (AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    LoadDialog.dismiss(mContext);
                    enableFrequentContactViewListener(false);
                    mFrequentContactView.setChecked(isCollection);
                    enableFrequentContactViewListener(true);
                } else {
                    ToastUtils.show(context, "添加常用联系人成功");
                    isCollection = true;
                    enableFrequentContactViewListener(false);
                    mFrequentContactView.setChecked(isCollection);
                    enableFrequentContactViewListener(true);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that PermissionUtils can answer the approved or rejected callbacks given to
        // checkPermissions in onClick.
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
