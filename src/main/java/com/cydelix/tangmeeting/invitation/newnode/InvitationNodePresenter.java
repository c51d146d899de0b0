package com.cydelix.tangmeeting.invitation.newnode;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.InvitationPresenter;

import java.util.List;

/**
 * Loads one department into InvitationNodeFragment; picking departments works as on the top
 * screen.
 */
public class InvitationNodePresenter extends InvitationPresenter {

    public InvitationNodePresenter(Activity activity, @NonNull InvitationNodeFragment view, int nodeId) {
        super(view, activity, nodeId);
    }

    @Override
    public void start() {
        loadNode();
    }

    /**
     * An empty department just shows an empty list.
     */
    @Override
    protected void onNodeLoaded(List<BeanInvitation> items) {
        mView.showNodes(items);
    }
}
