package com.sellelor.calendarsdk.activity.conf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectFromConfForward;
import com.sellelor.calendarsdk.adapter.ConferenceListAdapter;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.CloudConfPopupWindow;

/**
 * 会议详情（"extra_event_id"）：时间、主持人、会议号与参会密码、参会人、会议链接。
 * 可加入会议（电话或网络）与转发（邀请更多人）；"extra_join_now" 为 true 时载入后直接弹出入会方式。
 * 会议不存在或载入失败时提示并关闭。
 */
public class ConfDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final int ERROR_CONF_NOT_EXIST = 50726;

    private TextView titleTV;
    private TextView timeTV;
    private TextView repeatTV;
    private TextView hostTV;
    private TextView numberTV;
    private TextView locationTV;
    private TextView summaryTV;
    private TextView partsTV;
    private TextView linkTV;
    private Button joinBtn;
    private View bgView;
    private TextView optionTV;

    private Conference conference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_detail_activity);
        initView();
        loadConference(getIntent().getLongExtra("extra_event_id", 0), getIntent().getBooleanExtra("extra_join_now", false));
    }

    /**
     * 转发完成后回到本界面时刷新
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadConference(intent.getLongExtra("extra_event_id", 0), intent.getBooleanExtra("extra_join_now", false));
    }

    private void initView() {
        ImageView backIV = (ImageView) findViewById(R.id.common_back_btn);
        TextView commonTitleTV = (TextView) findViewById(R.id.common_title_tv);
        optionTV = (TextView) findViewById(R.id.common_option_tv);
        commonTitleTV.setText(R.string.conf_detail_title);
        optionTV.setText(R.string.conf_forward);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        optionTV.setOnClickListener(this);
        optionTV.setVisibility(View.GONE);

        titleTV = (TextView) findViewById(R.id.conf_detail_title_tv);
        timeTV = (TextView) findViewById(R.id.conf_detail_time_tv);
        repeatTV = (TextView) findViewById(R.id.conf_detail_repeat_tv);
        hostTV = (TextView) findViewById(R.id.conf_detail_host_tv);
        numberTV = (TextView) findViewById(R.id.conf_detail_number_tv);
        locationTV = (TextView) findViewById(R.id.conf_detail_location_tv);
        summaryTV = (TextView) findViewById(R.id.conf_detail_summary_tv);
        partsTV = (TextView) findViewById(R.id.conf_detail_parts_tv);
        linkTV = (TextView) findViewById(R.id.conf_detail_link_tv);
        linkTV.setTextIsSelectable(true);
        joinBtn = (Button) findViewById(R.id.conf_detail_join_btn);
        joinBtn.setOnClickListener(this);
        joinBtn.setEnabled(false);
        bgView = findViewById(R.id.conf_detail_bg_view);
        bgView.setVisibility(View.GONE);
    }

    private void loadConference(final long eventId, final boolean joinNow) {
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().getConference(eventId);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (isFinishing()) {
                    return;
                }
                if (!result.isSuccessFul()) {
                    String msg = result.errorCode == ERROR_CONF_NOT_EXIST ? getString(R.string.call_out_conf_not_exist)
                            : !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg : getString(R.string.conf_load_fail);
                    PromptUtil.showToastMessage(ConfDetailActivity.this, msg, true);
                    finish();
                    return;
                }
                conference = (Conference) result.body;
                showConference();
                if (joinNow) {
                    // 弹出窗口须等界面挂到窗口上
                    joinBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            join();
                        }
                    });
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void showConference() {
        titleTV.setText(conference.title);
        timeTV.setText(ConferenceListAdapter.formatTime(conference));
        if (conference.recurrent != null) {
            repeatTV.setVisibility(View.VISIBLE);
            repeatTV.setText(RecurrentHelper.getRecurrentDescSpannableString(this, conference.recurrent, DeviceUtil.isEn(this)));
        } else {
            repeatTV.setVisibility(View.GONE);
        }
        hostTV.setText(getString(R.string.conf_host_format, conference.hostName));
        numberTV.setText(getString(R.string.conf_number_format, conference.confId, conference.pcode));
        locationTV.setText(conference.location);
        locationTV.setVisibility(TextUtils.isEmpty(conference.location) ? View.GONE : View.VISIBLE);
        summaryTV.setText(conference.summary);
        summaryTV.setVisibility(TextUtils.isEmpty(conference.summary) ? View.GONE : View.VISIBLE);

        StringBuilder names = new StringBuilder();
        for (Contacter contacter : conference.participants) {
            names.append(names.length() > 0 ? "、" : "").append(contacter.realName);
        }
        for (String external : conference.externals) {
            names.append(names.length() > 0 ? "、" : "").append(external);
        }
        partsTV.setText(getString(R.string.conf_parts_format,
                conference.participants.size() + conference.externals.size(), names.toString()));

        UCCalendarConfig config = MyApplication.getInstance().getCalendarConfig();
        String scheme = config == null ? null : config.getScheme();
        linkTV.setText(TextUtils.isEmpty(scheme) ? "" : scheme + conference.eventId);
        linkTV.setVisibility(TextUtils.isEmpty(scheme) ? View.GONE : View.VISIBLE);

        joinBtn.setEnabled(true);
        optionTV.setVisibility(View.VISIBLE);
    }

    /**
     * 选择电话或网络入会；视频会议室的会议，非主持人需输入会议室密码
     */
    private void join() {
        if (conference == null || isFinishing()) {
            return;
        }
        CloudConfPopupWindow popupWindow = new CloudConfPopupWindow(this, joinBtn, bgView, R.layout.conf_join_popup, conference);
        popupWindow.setNeedCheckPassword(!conference.isOwenConf(MyApplication.getInstance().getLoginUserId()));
        popupWindow.showPopupWindow();
    }

    private void forward() {
        int[] participantIds = new int[conference.participants.size()];
        for (int i = 0; i < participantIds.length; i++) {
            participantIds[i] = conference.participants.get(i).userID;
        }
        Intent intent = new Intent(this, SelectContacterActivity.class);
        intent.putExtra("extra_select_from", new SelectFromConfForward(conference.eventId, participantIds));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            finish();
        } else if (id == R.id.conf_detail_join_btn) {
            join();
        } else if (id == R.id.common_option_tv) {
            if (conference != null) {
                forward();
            }
        }
    }
}
