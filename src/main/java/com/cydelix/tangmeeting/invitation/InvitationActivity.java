/*
 * Hosts the invitation flow in one content frame and keeps the screen on while it is shown.
 * onCreate reads the intent extras: a serialized contact list that seeds the shared
 * ContactCollection, a selection type and the user count. It then mounts an InvitationFragment
 * with its presenter, and showPersonalFragment can later place the personal-contacts fragment in
 * the same frame. The activity is registered on the event bus between onCreate and onDestroy.
 * During that time an end-meeting event shows a dialog and a finish-meeting event closes the
 * screen.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.newpersonal.InvitationPersonalFragment;
import com.cydelix.tangmeeting.invitation.newpersonal.InvitationPersonalPresenter;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

import java.util.List;

public class InvitationActivity extends BaseActivity {
    /**
     * Filled from the "contracts" extra and pushed into the ContactCollection singleton only when
     * it is non-empty.
     */
    private List<BeanCollection> mCollections = null;
    private String mSelectType = "";
    private Fragment invitationPersonalFragment;
    /**
     * Invited count from the "userCount" extra, handed to InvitationFragment.newInstance.
     */
    private int userCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initData();
        getViews();
        setViewsValue();
        setListeners();
        // Paired with the unregister in onDestroy; the @Subscribe handlers below only receive
        // events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("contracts")) {
                mCollections = (List<BeanCollection>) getIntent().getSerializableExtra("contracts");
            }
        }
        if (mCollections != null && mCollections.size() > 0) {
            ContactCollection.getInstance().addContacts(mCollections);
        }
        if (getIntent() != null) {
            if (getIntent().hasExtra("type")) {
                mSelectType = getIntent().getStringExtra("type");
            }
        }
        userCount = getIntent().getIntExtra("userCount", 1);
    }

    @Override
    protected void getViews() {

    }


    @Override
    protected void setViewsValue() {
        Fragment fragment = (Fragment) getFragmentManager().findFragmentById(R.id.content_frame);
        // A fragment already in the frame is reused only if it is an InvitationFragment; otherwise
        // a new one is built from mSelectType and userCount.
        if (fragment == null || (!(fragment instanceof InvitationFragment))) {
            fragment = InvitationFragment.newInstance(mSelectType, userCount);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), fragment, R.id.content_frame);
        }
        // A presenter is created on each call and given both the fragment and this activity.
        new InvitationPresenter((InvitationFragment) fragment, this);
    }

    public void showPersonalFragment() {
        // Stored so that onBackPressed sends back presses to the personal fragment once this
        // method has run.
        invitationPersonalFragment = getFragmentManager().findFragmentById(R.id.content_frame);

        // The field therefore always ends up holding an InvitationPersonalFragment, which the
        // casts here and in onBackPressed rely on.
        if (invitationPersonalFragment == null || (!(invitationPersonalFragment instanceof InvitationPersonalFragment))) {
            invitationPersonalFragment = InvitationPersonalFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), invitationPersonalFragment, R.id.content_frame);
        }
        new InvitationPersonalPresenter((InvitationPersonalFragment) invitationPersonalFragment, this);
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
        // Presenters are attached to the fragments in setViewsValue and showPersonalFragment
        // rather than to the activity.
        return null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event == null) {
            return;
        }
        EndMeetingDialog.getInstance().showDialog(this, event.getMessage());//弹出dialog 提示框
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // After showPersonalFragment, back presses go to the fragment's back() and never reach the
        // default handler; before that, normal back behaviour applies.
        if (invitationPersonalFragment != null) {
            ((InvitationPersonalFragment) invitationPersonalFragment).back();
        } else {
            super.onBackPressed();
        }
    }
}
