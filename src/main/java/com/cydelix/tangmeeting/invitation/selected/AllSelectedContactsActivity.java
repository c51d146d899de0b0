/*
 * Shows the shared invitation selection from the ContactCollection singleton as a list, with
 * counts of joined users, added contacts and the total against the PSTN limit. The activity
 * registers on EventBus in initData and unregisters in onDestroy. Each InvitationCountEvent
 * re-runs renderCount, which refreshes the counters and limitCount. The invite button uses
 * limitCount to either show the limit dialog or finish with RESULT_OK and an "action" extra that
 * the caller can read.
 */
package com.cydelix.tangmeeting.invitation.selected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.adapter.AllSelectedContactsAdapter;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.ArrayList;
import java.util.List;

public class AllSelectedContactsActivity extends BaseActivity {

    /**
     * Replaced in initData by the list that getContacts returns; the empty list only exists before
     * onCreate runs.
     */
    private List<BeanCollection> list = new ArrayList<>();
    private TextView joinedCountTv, addedCountTv;
    private ListView allContactLv;
    private AllSelectedContactsAdapter adapter;
    private TextView btnInvitation,showCountTv;
    /**
     * PSTN scale minus (selected + joined), set by renderCount; a negative value means the
     * selection is over the limit.
     */
    private int limitCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_all_selected_contacts);
        // Views must be looked up before setViewsValue and setListeners use them, so this order
        // matters.
        initData();
        getViews();
        setViewsValue();
        setListeners();
    }


    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        list = ContactCollection.getInstance().getContacts();
        EventBus.getDefault().register(this);


    }

    @Override
    protected void getViews() {
        joinedCountTv = (TextView) findViewById(R.id.id_all_selected_joined_con_count_tv);
        addedCountTv = (TextView) findViewById(R.id.id_all_selected_added_count_tv);
        allContactLv = (ListView) findViewById(R.id.id_all_selected_contact_lv);
        btnInvitation = (TextView) findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) findViewById(R.id.id_invitation_count_show_tv);
    }

    @Override
    protected void setViewsValue() {
        String joinedCount = getString(R.string.gnet_recent_call_record_joined_con_count, InvitationFragment.joinUserCount);
        // The added count comes from the invitation contract set, not from the size of list.
        int size = ContactCollection.getInstance().getInvitationContractSet().size();

        String addedCount = getString(R.string.gnet_recent_call_record_added_count, size);
        joinedCountTv.setText(joinedCount);
        addedCountTv.setText(addedCount);
        for (BeanCollection bean : list) {
            LogUtil.i("setViewsValue", bean.getName() + "  ");
        }
        // The adapter is built over the same list reference that initData obtained.
        adapter = new AllSelectedContactsAdapter(this, list);
        allContactLv.setAdapter(adapter);


        // Also rewrites addedCountTv with the same value, enables or disables the invite button,
        // and sets limitCount.
        renderCount();

    }

    @Override
    protected void setListeners() {
        // Finishes without calling setResult, so the caller gets Android's default
        // RESULT_CANCELED.
        findViewById(R.id.id_title_bar_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        btnInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: scale 10 with 3 joined and 8 selected gives -1, so the dialog is shown;
                // with 7 selected the result is 0, which is allowed.
                if (limitCount < 0) {
                    LimitCountContext.getInstance().showMaxInvitePSTNDialog(AllSelectedContactsActivity.this);
                } else {
                    Intent tempIntent = new Intent();
                    tempIntent.putExtra("action", "all_selected_contacts");
                    setResult(Activity.RESULT_OK, tempIntent);
                    finish();
                }
            }
        });

    }

    /**
     * Runs on the main thread because renderCount writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent event) {
        if(event != null){
            renderCount();
        }
    }
    private void renderCount() {
        int size = ContactCollection.getInstance().getInvitationContractSet().size();
        addedCountTv.setText(getString(R.string.gnet_recent_call_record_added_count, size));

        btnInvitation.setEnabled(size > 0);

        // Joined users count toward the limit; 2 selected plus 3 joined is shown as "5/10" when
        // the scale is 10.
        size += InvitationFragment.joinUserCount;
        showCountTv.setText(String.valueOf(size + "/" + LoginContext.getInstance().getConfscalePSTN()));
        limitCount = LoginContext.getInstance().getConfscalePSTN() - size;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so events stop reaching the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
