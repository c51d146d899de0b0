/*
 * Hosts InvitationNodeFragment for the node named by the "node_id" and "node_name" extras and
 * attaches an InvitationNodePresenter to it. onCreate runs initData before setViewsValue, so the
 * extras are read before the fragment and presenter are created from them. The activity is
 * registered with EventBus from creation until onDestroy. Meeting events reach it on the main
 * thread and either show an end-meeting dialog or close the screen.
 */
package com.cydelix.tangmeeting.invitation.newnode;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

public class InvitationNodeActivity extends BaseActivity {
    /**
     * These defaults remain when the intent lacks the matching extras.
     */
    private int mNodeId = 0;
    private String mNodeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        initData();
        getViews();
        setViewsValue();
        setListeners();

        // Registration comes after setup, so events only arrive once the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("node_name")) {
                mNodeName = intent.getStringExtra("node_name");
            }
            if (intent.hasExtra("node_id")) {
                mNodeId = intent.getIntExtra("node_id", 0);
            }
        }
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void setViewsValue() {
        // After recreation the fragment manager may already hold a restored fragment. Reusing it
        // avoids adding a second one, and a new one is added only when none is present or one of
        // another type is.
        Fragment invitationNodeFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        boolean isCheck = getIntent().getBooleanExtra("isChecked", false);
        if (invitationNodeFragment == null || !(invitationNodeFragment instanceof InvitationNodeFragment)) {
            invitationNodeFragment = InvitationNodeFragment.newInstance(mNodeId, mNodeName, isCheck);
            ActivityUtils.addFragmentToActivity(getFragmentManager(),
                    invitationNodeFragment, R.id.content_frame);
        }
        // Create the presenter
        new InvitationNodePresenter(this, (InvitationNodeFragment) invitationNodeFragment, mNodeId);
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


    /***************************
     * 结束会议对话框
     *****************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent endMeetingEvent) {
        if (endMeetingEvent != null) {
            EndMeetingDialog.getInstance().showDialog(this,endMeetingEvent.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent finishMeetingEvent) {
        if(finishMeetingEvent != null){
            // Any FinishMeetingEvent closes this screen, whatever node it shows.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to, and keeping a reference to, the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
