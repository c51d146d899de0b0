package com.sellelor.calendarsdk.activity.calendar;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.ConferenceListAdapter;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会议日历：当前用户主持或参加的、今天起的会议（循环会议都在内），按开始时间排列。
 * 点击会议进入详情；右上角创建会议。每次回到本界面都重新载入。
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ConferenceListAdapter adapter;
    private TextView emptyTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);

        ImageView backIV = (ImageView) findViewById(R.id.common_back_btn);
        TextView titleTV = (TextView) findViewById(R.id.common_title_tv);
        TextView optionTV = (TextView) findViewById(R.id.common_option_tv);
        titleTV.setText(R.string.calendar_title);
        optionTV.setText(R.string.conf_create_option);
        backIV.setVisibility(View.VISIBLE);
        optionTV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        optionTV.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.calendar_conf_lv);
        emptyTV = (TextView) findViewById(R.id.calendar_empty_tv);
        emptyTV.setText(R.string.calendar_empty);
        adapter = new ConferenceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadConferences();
    }

    private void loadConferences() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final long from = today.getTimeInMillis() / 1000;
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().listConferences(from);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (isFinishing()) {
                    return;
                }
                List<Conference> conferences = new ArrayList<>();
                if (result.isSuccessFul()) {
                    @SuppressWarnings("unchecked")
                    List<Conference> list = (List<Conference>) result.body;
                    conferences = list;
                } else {
                    PromptUtil.showToastMessage(CalendarActivity.this, !TextUtils.isEmpty(result.errorMsg)
                            ? result.errorMsg : getString(R.string.conf_load_fail), false);
                }
                adapter.setData(conferences);
                emptyTV.setVisibility(conferences.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            finish();
        } else if (id == R.id.common_option_tv) {
            UCCalendarClient.createConference(this, new ArrayList<String>());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UCCalendarClient.showConfDetail(this, adapter.getItem(position).eventId);
    }
}
