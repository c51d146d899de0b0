package com.cydelix.tangmeeting.invitation;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BasePresenter;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoInvitationDepartment;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a node of the user's organization (the top, node 0, here) into InvitationFragment and
 * picks or drops whole departments. A picked department goes into ContactCollection as one entry;
 * its contacts are fetched once and kept in the invitation_department table for the invite.
 */
public class InvitationPresenter extends BasePresenter {
    protected static final int ROOT_NODE_ID = 0;

    protected InvitationFragment mView;
    private int mNodeId;

    public InvitationPresenter(@NonNull InvitationFragment view, Activity activity) {
        this(view, activity, ROOT_NODE_ID);
    }

    protected InvitationPresenter(@NonNull InvitationFragment view, Activity activity, int nodeId) {
        mView = CommonUtil.checkNotNull(view, "mView cannot be null!");
        mNodeId = nodeId;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        loadRecords();
        loadNode();
    }

    /**
     * 最近邀请过的人
     */
    protected void loadRecords() {
        mView.showRecords(DaoContactInvitation.getInstance().getContactRecords());
    }

    protected void loadNode() {
        mView.showQsDialog();
        HttpMethods.getInstance().getNodeInfoById(String.valueOf(mNodeId), TangSdkApp.getmCmdLine().getPuid(), new BaseSubscriber<EnterpriseContactsData>() {
            @Override
            public void onSuccess(EnterpriseContactsData data) {
                mView.cancelQsDialog();
                List<BeanInvitation> items = new ArrayList<>();
                if (data != null && data.getNodes() != null) {
                    for (BeanInvitation.Node node : data.getNodes()) {
                        items.add(new BeanInvitation(node));
                    }
                }
                if (data != null && data.getContacts() != null) {
                    for (ContactData contact : data.getContacts()) {
                        items.add(new BeanInvitation(contact, mView.isNodeChecked()));
                    }
                }
                onNodeLoaded(items);
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.cancelQsDialog();
                mView.showToast(msg);
            }
        });
    }

    /**
     * An empty top means the user belongs to no organization; then only the phone's address book
     * is offered.
     */
    protected void onNodeLoaded(List<BeanInvitation> items) {
        if (items.isEmpty()) {
            mView.showPersonal();
        } else {
            mView.showNodes(items);
        }
    }

    /**
     * Picks the department of the row, or drops it when it is picked already. A department that
     * would take more people than the phone limit leaves room for is refused with the limit
     * dialog.
     */
    public void chooseDepartment(BeanInvitation item) {
        BeanInvitation.Node node = item.getmNode();
        final String nodeId = String.valueOf(node.getNode_id());
        final BeanCollection department = new BeanCollection();
        department.setName(node.getName());
        department.setNode_id(nodeId);

        ContactCollection collection = ContactCollection.getInstance();
        if (collection.hasNode(nodeId)) {
            collection.removeContact(department);
            EventBus.getDefault().post(new InvitationCountEvent());
            EventBus.getDefault().post(new DelInvitationEvent());
            return;
        }
        final int limit = LoginContext.getInstance().getConfscalePSTN() - InvitationFragment.joinUserCount
                - collection.getInvitationContractSet().size();
        if (limit <= 0) {
            mView.showMaxInviteDialog();
            return;
        }
        mView.showQsDialog();
        HttpMethods.getInstance().getAllContactsByOrgId(nodeId, limit, new BaseSubscriber<GetAllContactsResp>() {
            @Override
            public void onSuccess(GetAllContactsResp data) {
                mView.cancelQsDialog();
                if (data == null || data.getContacts() == null || data.getContacts().isEmpty()) {
                    return;
                }
                if (data.getTotal() > limit) {
                    mView.showMaxInviteDialog();
                    return;
                }
                DaoInvitationDepartment.getInstance().saveDepartmentContacts(nodeId, data.getContacts());
                ContactCollection.getInstance().addNode(department);
                EventBus.getDefault().post(new InvitationCountEvent());
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.cancelQsDialog();
                mView.showToast(msg);
            }
        });
    }
}
