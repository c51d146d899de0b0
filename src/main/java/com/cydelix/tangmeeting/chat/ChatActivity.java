/*
 * Screen that hosts the chat: it keeps the display on, puts a ChatFragment into content_frame and
 * creates a ChatPresenter that links that fragment to this activity. The "userId" intent extra is
 * passed to the presenter both at creation and when a new intent arrives. The activity subscribes
 * to EventBus between onCreate and onDestroy. It shows the end-meeting dialog when the host ends
 * the meeting and closes itself once the meeting has actually finished.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

public class ChatActivity extends BaseActivity {

    private ChatPresenter mPresenter = null;
    private long mUserId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gnet_activity_invitation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        getViews();
        setViewsValue();
        setListeners();
        EventBus.getDefault().register(this);
        // 移除掉没消费的
        EventBus.getDefault().removeStickyEvent(NewMessageEvent.class);
        EventBus.getDefault().removeStickyEvent(NewAllMessageEvent.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent replaces the current chat user. When the extra is missing the default here
        // is 0, while setViewsValue uses -1.
        mUserId = intent.getLongExtra("userId", 0);
        if (mPresenter != null && !mPresenter.setUserId(mUserId)) {

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void setViewsValue() {
        // After recreation the fragment manager may already hold the fragment, so a second one is
        // added only when none is found.
        ChatFragment chatFragment = (ChatFragment) getFragmentManager().findFragmentById(R.id.content_frame);
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), chatFragment, R.id.content_frame);
        }
        Intent intent = this.getIntent();
        if (intent != null)
            mUserId = intent.getLongExtra("userId", -1);
        // Create the presenter
        mPresenter = new ChatPresenter(chatFragment, this);
        if (mUserId >= 0)
            mPresenter.setUserId(mUserId);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Closes the chat screen directly instead of using the default back handling.
        finish();
    }


    /**
     * 主持人结束会议
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        // Events arrive on the main thread because of ThreadMode.MAIN, so the dialog can be shown
        // here directly.
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(this, event.getMessage());
        }
    }

    /**
     * 当会议真正结束的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
