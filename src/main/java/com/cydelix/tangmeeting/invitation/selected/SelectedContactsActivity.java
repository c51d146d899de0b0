/*
 * Lists contact records passed in the "RecordList" extra and lets the user toggle each one in or
 * out of the shared ContactCollection selection. Each record is converted to a
 * BeanContactInvitation for the adapter. Every toggle refreshes the list and posts
 * InvitationCountEvent and DelInvitationRecordEvent. This activity subscribes to both events, so
 * its own posts re-run renderCount and refresh the rows. Tapping the count text opens
 * AllSelectedContactsActivity when the selection is non-empty. The invite button either shows the
 * PSTN limit dialog or finishes with RESULT_OK and an "action" extra.
 */
package com.cydelix.tangmeeting.invitation.selected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.adapter.InvitationRecordSelectedAdapter;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationRecordEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.ArrayList;
import java.util.List;

public class SelectedContactsActivity extends BaseActivity {

    private AppBar mAppbar;
    private ListView selectLv;
    private TextView btnInvitation, showCountTv;
    private InvitationRecordSelectedAdapter adapter;
    /**
     * Records read from the intent; null when the extra is absent.
     */
    private List<BeanCollection> contactList;
    /**
     * Adapter data: one BeanContactInvitation per record, so the rows are built from here and not
     * from the shared collection.
     */
    private List<BeanContactInvitation> dataList;
    /**
     * PSTN scale minus (selected + joined); negative means over the limit and blocks the invite
     * button.
     */
    private int limitCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_selected_contacts);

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
        // Registered first; onDestroy unregisters.
        EventBus.getDefault().register(this);
        dataList = new ArrayList<>();
        // Unchecked cast of the serialized extra. Without it, dataList stays empty and limitCount
        // is set only by renderCount.
        contactList = (List<BeanCollection>) getIntent().getSerializableExtra("RecordList");
        if (contactList != null) {
            for (BeanCollection bean : contactList) {
                // Copies only email, name, phone and avatar; other fields of the new bean keep
                // their defaults.
                BeanContactInvitation beanInvitation = new BeanContactInvitation();
                beanInvitation.setEmail(bean.getEmail());
                beanInvitation.setName(bean.getName());
                beanInvitation.setPhone(bean.getPhone());
                beanInvitation.setAvatar(bean.getAvatar());
                dataList.add(beanInvitation);

            }

            // limitCount starts here at the PSTN scale. renderCount in this class reduces it by
            // the selection.
            limitCount = LoginContext.getInstance().getConfscalePSTN();

        }
    }

    @Override
    protected void getViews() {
        mAppbar = (AppBar) findViewById(R.id.id_selected_appbar);
        selectLv = (ListView) findViewById(R.id.id_selected_contact_lv);
        btnInvitation = (TextView) findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) findViewById(R.id.id_invitation_count_show_tv);
    }

    @Override
    protected void setViewsValue() {
        mAppbar.setTitle(getString(R.string.gnet_recent_call_all_details));
        adapter = new InvitationRecordSelectedAdapter(this, dataList);
        selectLv.setAdapter(adapter);

        // Overwrites the limitCount set in initData with the scale minus the current selection and
        // joined count.
        renderCount();

    }

    @Override
    protected void setListeners() {
        selectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanContactInvitation bean = (BeanContactInvitation) adapter.getItem(position);
                // The lookup bean carries only the row's name and phone; the other three
                // constructor arguments are empty strings.
                BeanCollection beanCollection = new BeanCollection("", bean.getName(), bean.getPhone(), "", "");
                if (ContactCollection.getInstance().haveContact(beanCollection)) {
                    ContactCollection.getInstance().removeContact(beanCollection);
                } else {
                    // Only added entries get setFrom(1); the bean used for removal does not have
                    // it set.
                    beanCollection.setFrom(1);
                    ContactCollection.getInstance().addContact(beanCollection);
                }
                // Redraws rows so each one shows its new selected state.
                adapter.notifyDataSetChanged();
                // Both events also reach this activity's own subscribers, so renderCount runs and
                // the adapter is notified a second time.
                EventBus.getDefault().post(new InvitationCountEvent());
                EventBus.getDefault().post(new DelInvitationRecordEvent());
            }
        });

        showCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the size of getContacts rather than the invitation contract set that
                // renderCount counts.
                int size = ContactCollection.getInstance().getContacts().size();
                if (size > 0) {
                    Intent intent = new Intent(SelectedContactsActivity.this, AllSelectedContactsActivity.class);
                    startActivity(intent);
                }
            }
        });
        btnInvitation.setOnClickListener(new View.OnClickListener() {


            @Override

            public void onClick(View v) {
                // Same rule as the all-contacts screen: scale 10, 4 joined and 7 selected gives
                // -1, so the dialog is shown.
                if (limitCount < 0) {
                    LimitCountContext.getInstance().showMaxInvitePSTNDialog(SelectedContactsActivity.this);
                } else {
                    Intent tempIntent = new Intent();
                    // The "selected_contacts" value tells the caller which screen returned the
                    // result.
                    tempIntent.putExtra("action", "selected_contacts");
                    setResult(Activity.RESULT_OK, tempIntent);
                    finish();
                }

            }
        });


    }

    /**
     * Example: 2 selected, 5 joined and a scale of 20 gives the text "7/20" and a limitCount of
     * 13; with none selected the invite button is disabled.
     */
    private void renderCount() {
        int size = ContactCollection.getInstance().getInvitationContractSet().size();
        btnInvitation.setEnabled(size > 0);

        size += InvitationFragment.joinUserCount;
        limitCount = LoginContext.getInstance().getConfscalePSTN() - size;
        showCountTv.setText(String.valueOf(size + "/" + LoginContext.getInstance().getConfscalePSTN()));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent event) {
       if(event != null){
           renderCount();
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecord(DelInvitationRecordEvent event) {
        if (event != null) {
            // Guards against an event that arrives before setViewsValue has created the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
