package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectFromAddConfPart;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 创建会议：主题、开始时间、时长、循环规则、地点、说明与参会人。"extra_invitee_list" 为预先邀请的人
 * （会议系统的用户 id、账号或 qsid）。当前用户为主持人。选人界面选完后以 "extra_contacter_list"（新选的人员）
 * 与 "extra_email_phone_list"（全部外部参会人）回到本界面（onNewIntent）。
 */
public class CreateConfActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_REPEAT = 1;
    private static final int[] LENGTHS = {30, 60, 90, 120};

    private EditText titleET;
    private TextView startTV;
    private TextView lengthTV;
    private TextView repeatTV;
    private EditText locationET;
    private EditText summaryET;
    private TextView partsTV;

    private final Calendar startTime = Calendar.getInstance();
    private int length = 60;
    private RecurrentConfProperty recurrent;
    /**
     * 参会人（不含主持人本人）
     */
    private final ArrayList<Contacter> participants = new ArrayList<>();
    private ArrayList<ExternalContact> externals = new ArrayList<>();
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_create_activity);
        initView();
        // 默认下一个整半点开始
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        startTime.add(Calendar.MINUTE, 30 - startTime.get(Calendar.MINUTE) % 30);
        refreshView();
        loadInvitees(getIntent().getStringArrayListExtra("extra_invitee_list"));
    }

    private void initView() {
        ImageView backIV = (ImageView) findViewById(R.id.common_back_btn);
        TextView commonTitleTV = (TextView) findViewById(R.id.common_title_tv);
        TextView optionTV = (TextView) findViewById(R.id.common_option_tv);
        commonTitleTV.setText(R.string.conf_create_title);
        optionTV.setText(R.string.conf_customer_cycle_role_save);
        backIV.setVisibility(View.VISIBLE);
        optionTV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        optionTV.setOnClickListener(this);

        titleET = (EditText) findViewById(R.id.conf_create_title_edt);
        startTV = (TextView) findViewById(R.id.conf_create_start_tv);
        lengthTV = (TextView) findViewById(R.id.conf_create_length_tv);
        repeatTV = (TextView) findViewById(R.id.conf_create_repeat_tv);
        locationET = (EditText) findViewById(R.id.conf_create_location_edt);
        summaryET = (EditText) findViewById(R.id.conf_create_summary_edt);
        partsTV = (TextView) findViewById(R.id.conf_create_parts_tv);
        startTV.setOnClickListener(this);
        lengthTV.setOnClickListener(this);
        repeatTV.setOnClickListener(this);
        partsTV.setOnClickListener(this);
        findViewById(R.id.conf_create_add_parts_btn).setOnClickListener(this);
    }

    private void refreshView() {
        startTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(startTime.getTime()));
        lengthTV.setText(getString(R.string.conf_length_format, length));
        if (recurrent == null) {
            repeatTV.setText(R.string.conf_not_repeat);
        } else {
            repeatTV.setText(RecurrentHelper.getRecurrentDescSpannableString(this, recurrent, DeviceUtil.isEn(this)));
        }
        List<String> names = participantNames();
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            joined.append(joined.length() > 0 ? "、" : "").append(name);
        }
        partsTV.setText(getString(R.string.conf_parts_format, names.size(), joined.toString()));
    }

    private List<String> participantNames() {
        List<String> names = new ArrayList<>();
        for (Contacter contacter : participants) {
            names.add(contacter.realName);
        }
        for (ExternalContact external : externals) {
            names.add(external.getContent());
        }
        return names;
    }

    private void loadInvitees(final ArrayList<String> invitees) {
        if (invitees == null || invitees.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().getContacters(invitees);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccessFul()) {
                    @SuppressWarnings("unchecked")
                    List<Contacter> found = (List<Contacter>) result.body;
                    addParticipants(found);
                    refreshView();
                } else {
                    PromptUtil.showToastMessage(CreateConfActivity.this, !TextUtils.isEmpty(result.errorMsg)
                            ? result.errorMsg : getString(R.string.conf_load_fail), false);
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void addParticipants(List<Contacter> contacters) {
        int me = MyApplication.getInstance().getLoginUserId();
        for (Contacter contacter : contacters) {
            if (contacter.userID != me && !participants.contains(contacter)) {
                participants.add(contacter);
            }
        }
    }

    /**
     * 选人界面选完后回到这里
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList<Contacter> contacters = intent.getParcelableArrayListExtra("extra_contacter_list");
        if (contacters != null) {
            addParticipants(contacters);
        }
        @SuppressWarnings("unchecked")
        ArrayList<ExternalContact> selectedExternals = (ArrayList<ExternalContact>) intent.getSerializableExtra("extra_email_phone_list");
        if (selectedExternals != null) {
            externals = selectedExternals;
        }
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK && data != null) {
            recurrent = (RecurrentConfProperty) data.getSerializableExtra("extra_recurrent_conf_property");
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            finish();
        } else if (id == R.id.common_option_tv) {
            save();
        } else if (id == R.id.conf_create_start_tv) {
            pickStartTime();
        } else if (id == R.id.conf_create_length_tv) {
            pickLength();
        } else if (id == R.id.conf_create_repeat_tv) {
            Intent intent = new Intent(this, CycleRoleActivity.class);
            intent.putExtra("extra_recurrent_conf_property", recurrent);
            intent.putExtra("extra_repeat_start_time", startTime);
            startActivityForResult(intent, REQUEST_REPEAT);
        } else if (id == R.id.conf_create_add_parts_btn) {
            selectParticipants();
        } else if (id == R.id.conf_create_parts_tv) {
            removeParticipants();
        }
    }

    private void pickStartTime() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                startTime.set(year, month, dayOfMonth);
                new TimePickerDialog(CreateConfActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        startTime.set(Calendar.MINUTE, minute);
                        refreshView();
                    }
                }, startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), true).show();
                refreshView();
            }
        }, startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickLength() {
        String[] items = new String[LENGTHS.length];
        for (int i = 0; i < LENGTHS.length; i++) {
            items[i] = getString(R.string.conf_length_format, LENGTHS[i]);
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                length = LENGTHS[which];
                refreshView();
            }
        }).show();
    }

    /**
     * 已有的参会人（含本人）为默认已选，已有的外部参会人带入选人界面
     */
    private void selectParticipants() {
        int[] ids = new int[participants.size() + 1];
        ids[0] = MyApplication.getInstance().getLoginUserId();
        for (int i = 0; i < participants.size(); i++) {
            ids[i + 1] = participants.get(i).userID;
        }
        Intent intent = new Intent(this, SelectContacterActivity.class);
        intent.putExtra("extra_select_from", new SelectFromAddConfPart(ids));
        intent.putExtra("extra_email_phone_list", externals);
        startActivity(intent);
    }

    /**
     * 勾选要移除的参会人
     */
    private void removeParticipants() {
        List<String> names = participantNames();
        if (names.isEmpty()) {
            return;
        }
        final boolean[] removed = new boolean[names.size()];
        new AlertDialog.Builder(this)
                .setTitle(R.string.conf_remove_parts_title)
                .setMultiChoiceItems(names.toArray(new String[names.size()]), removed,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                removed[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.common_confirm_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int contacterCount = participants.size();
                        for (int i = removed.length - 1; i >= 0; i--) {
                            if (removed[i]) {
                                if (i < contacterCount) {
                                    participants.remove(i);
                                } else {
                                    externals.remove(i - contacterCount);
                                }
                            }
                        }
                        refreshView();
                    }
                })
                .setNegativeButton(R.string.common_cancel_btn_title, null)
                .show();
    }

    private void save() {
        if (saving) {
            return;
        }
        String title = titleET.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            PromptUtil.showToastMessage(this, getString(R.string.conf_create_title_empty), false);
            return;
        }
        final Conference conference = new Conference();
        conference.title = title;
        conference.startTime = startTime.getTimeInMillis() / 1000;
        conference.length = length;
        conference.location = locationET.getText().toString().trim();
        conference.summary = summaryET.getText().toString().trim();
        conference.participants.addAll(participants);
        for (ExternalContact external : externals) {
            conference.externals.add(external.getContent());
        }
        conference.recurrent = recurrent;
        saving = true;
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().createConference(conference);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                saving = false;
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccessFul()) {
                    PromptUtil.showToastMessage(CreateConfActivity.this, getString(R.string.conf_create_success), false);
                    UCCalendarClient.showConfDetail(CreateConfActivity.this, ((Conference) result.body).eventId);
                    finish();
                } else {
                    PromptUtil.showToastMessage(CreateConfActivity.this, !TextUtils.isEmpty(result.errorMsg)
                            ? result.errorMsg : getString(R.string.conf_create_fail), true);
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }
}
