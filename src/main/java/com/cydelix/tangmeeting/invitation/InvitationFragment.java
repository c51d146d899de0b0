package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseAppCompatFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.invitation.newnode.InvitationNodeActivity;
import com.cydelix.tangmeeting.invitation.newpersonal.InvitationPersonalActivity;
import com.cydelix.tangmeeting.invitation.newsearch.InvitationSearchActivity;
import com.cydelix.tangmeeting.invitation.selected.AllSelectedContactsActivity;
import com.cydelix.tangmeeting.invitation.selected.SelectedContactsActivity;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.rxbus.event.UserListChangeEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.widget.OverLapHeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 邀请入会首页
 * The top of the user's organization (departments and colleagues) with the ways to pick more
 * people: search, the phone's address book, the dial pad and the people invited recently. A
 * department is picked as a whole with its check. The picks gather in ContactCollection; the
 * invite button hands their phones to the meeting through GnetInvitationCallImpl's callback.
 */
public class InvitationFragment extends BaseAppCompatFragment {
    /**
     * People in the meeting already. They count against the phone limit together with the picked
     * ones, on every invitation screen.
     */
    public static int joinUserCount;

    protected static final int REQUEST_INVITATION = 1;

    private InvitationPresenter mPresenter;
    private ListView list;
    private InvitationAdapter mAdapter;
    private TextView btnInvitation;
    private TextView showCountTv;
    private View recordView;
    private OverLapHeadView recordHeadView;
    private List<BeanContactInvitation> mRecords = new ArrayList<>();
    /**
     * Room left below the phone limit, set by renderCount(); a negative value blocks the invite.
     */
    private int limitCount;
    /**
     * A trial account may look around but gets the apply dialog instead of inviting.
     */
    private boolean mTrailUser;
    private boolean mApplyed;

    public static InvitationFragment newInstance(String type, int userCount) {
        Bundle args = new Bundle();
        args.putString("type", type);
        joinUserCount = userCount;
        InvitationFragment fragment = new InvitationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPresenter(InvitationPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.gnet_fragment_invitation;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        list = (ListView) rootView.findViewById(R.id.list);
        btnInvitation = (TextView) rootView.findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) rootView.findViewById(R.id.id_invitation_count_show_tv);
        recordView = rootView.findViewById(R.id.id_invitation_record_rl);
        recordHeadView = (OverLapHeadView) rootView.findViewById(R.id.id_invitation_record_ohv);
        recordView.setVisibility(View.GONE);

        // Everything below a department picked as a whole shows checked and cannot be clicked.
        mAdapter = new InvitationAdapter(getActivity(), new ArrayList<BeanInvitation>(), isNodeChecked());
        mAdapter.setChooseListener(new InvitationAdapter.IChooseAllDepartmentListener() {
            @Override
            public void chooseDepart(int position, int nodeId) {
                mPresenter.chooseDepartment(mAdapter.getItem(position));
            }
        });
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeanInvitation item = mAdapter.getItem(position);
                if (item.getType() == BeanInvitation.TYPE_NODE) {
                    openNode(item);
                }
            }
        });

        rootView.findViewById(R.id.id_layout_search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), InvitationSearchActivity.class), REQUEST_INVITATION);
            }
        });
        rootView.findViewById(R.id.id_invitation_personal_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), InvitationPersonalActivity.class), REQUEST_INVITATION);
            }
        });
        rootView.findViewById(R.id.id_invitation_dialing_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), DailingActivity.class), REQUEST_INVITATION);
            }
        });
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });
        showCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContactCollection.getInstance().getContacts().size() > 0) {
                    startActivityForResult(new Intent(getActivity(), AllSelectedContactsActivity.class), REQUEST_INVITATION);
                }
            }
        });
        btnInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitCount < 0) {
                    showMaxInviteDialog();
                } else {
                    confirmInvitation();
                }
            }
        });
        renderCount();
    }

    private void openNode(BeanInvitation item) {
        Intent intent = new Intent(getActivity(), InvitationNodeActivity.class);
        intent.putExtra("node_id", item.getmNode().getNode_id());
        intent.putExtra("node_name", item.getmNode().getName());
        intent.putExtra("isChecked", item.isChecked());
        startActivityForResult(intent, REQUEST_INVITATION);
    }

    private void openRecords() {
        ArrayList<BeanCollection> recordList = new ArrayList<>();
        for (BeanContactInvitation record : mRecords) {
            recordList.add(new BeanCollection("", record.getName(), record.getPhone(), record.getEmail(), record.getAvatar()));
        }
        Intent intent = new Intent(getActivity(), SelectedContactsActivity.class);
        intent.putExtra("RecordList", recordList);
        startActivityForResult(intent, REQUEST_INVITATION);
    }

    /**
     * Whether this screen lies inside a department picked as a whole; the top never does.
     */
    public boolean isNodeChecked() {
        return false;
    }

    /**
     * Appends the departments and contacts of the node to the list.
     */
    public void showNodes(List<BeanInvitation> items) {
        mAdapter.updateListView(items);
        refreshNodes();
    }

    /**
     * The recent invitations row shows the heads of the last one or two people invited.
     */
    public void showRecords(List<BeanContactInvitation> records) {
        mRecords = records;
        if (records == null || records.isEmpty()) {
            recordView.setVisibility(View.GONE);
            return;
        }
        recordView.setVisibility(View.VISIBLE);
        String[] names = new String[Math.min(2, records.size())];
        for (int i = 0; i < names.length; i++) {
            names[i] = StringUtils.defaultString(records.get(i).getName());
        }
        recordHeadView.setTwoIv(names);
    }

    /**
     * Department rows show checked while the department is picked (or this whole screen is).
     */
    public void refreshNodes() {
        boolean allChecked = isNodeChecked();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            BeanInvitation item = mAdapter.getItem(i);
            if (item.getType() == BeanInvitation.TYPE_NODE) {
                String nodeId = String.valueOf(item.getmNode().getNode_id());
                item.setChecked(allChecked || ContactCollection.getInstance().hasNode(nodeId));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The user belongs to no organization: the phone's address book takes this screen's place.
     */
    public void showPersonal() {
        if (!isAdded()) {
            return;
        }
        ActivityUtils.removeFragmentFromActivity(getFragmentManager(), this);
        ((InvitationActivity) getActivity()).showPersonalFragment();
    }

    public void showMaxInviteDialog() {
        LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
    }

    public void showQsDialog() {
        showDialog();
    }

    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * 显示邀请人数: picked + already in the meeting / the phone limit.
     */
    private void renderCount() {
        int size = ContactCollection.getInstance().getInvitationContractSet().size();
        btnInvitation.setEnabled(size > 0);
        size += joinUserCount;
        showCountTv.setText(String.valueOf(size + "/" + LoginContext.getInstance().getConfscalePSTN()));
        limitCount = LoginContext.getInstance().getConfscalePSTN() - size;
    }

    /**
     * The invite button was pressed, or a screen opened from here confirmed the picks.
     */
    protected void confirmInvitation() {
        setResultAndQuit();
    }

    /**
     * Records the invitation and hands the phones of everybody picked (departments expanded) to
     * the meeting, then closes the invitation.
     */
    private void setResultAndQuit() {
        if (mTrailUser) {
            if (mApplyed) {
                new ApplyedDialog(getActivity()).show();
            } else {
                new ApplyDialog(getActivity()).show();
            }
            return;
        }
        if (limitCount < 0) {
            showMaxInviteDialog();
            return;
        }
        Set<GetAllContactsResp.Contacts> contacts = ContactCollection.getInstance().getInvitationContractSet();
        if (contacts.isEmpty()) {
            return;
        }
        //保存最近PSTN邀请记录
        DaoContactInvitation.getInstance().saveContactRecord(BeanContactInvitation.getBeanContactInvitation(contacts));

        List<InvitePhoneBean> invitePhoneBeanList = new ArrayList<>();
        for (GetAllContactsResp.Contacts contact : contacts) {
            if (!TextUtils.isEmpty(contact.getPhone())) {
                InvitePhoneBean invitePhoneBean = new InvitePhoneBean();
                invitePhoneBean.setName(contact.getName());
                invitePhoneBean.setPhoneNumber(contact.getPhone());
                invitePhoneBean.setUserId(contact.getId());
                invitePhoneBeanList.add(invitePhoneBean);
            }
        }
        BaseResp<List<InvitePhoneBean>> baseResp = new BaseResp<>();
        baseResp.setReturn(true, invitePhoneBeanList);
        GnetInvitationCallImpl.invitePhoneListCallback.onCallback(baseResp);
        getActivity().finish();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Every screen opened from here answers with an "action" once the user confirmed there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_INVITATION && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("action")) {
            String action = data.getStringExtra("action");
            if (StringUtils.equalsAny(action, "dialing", "node", "search", "personal", "all_selected_contacts", "selected_contacts")) {
                confirmInvitation();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent event) {
        if (event != null) {
            renderCount();
            refreshNodes();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentChange(DelInvitationEvent event) {
        if (event != null) {
            refreshNodes();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void obtainUserCount(UserListChangeEvent event) {
        if (event != null) {
            joinUserCount = event.getJoinUserCount();
            renderCount();
        }
    }

    /**
     * Sticky, so a state posted before this screen opened still arrives. As on the address book
     * screen, it counts only when the command line asks to offer the trial application.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserIsTrail(TrailUserStateEvent event) {
        if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
            mTrailUser = true;
            mApplyed = event.isApplyed();
        }
    }
}
