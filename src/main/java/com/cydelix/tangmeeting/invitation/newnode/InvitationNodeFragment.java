package com.cydelix.tangmeeting.invitation.newnode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.invitation.InvitationFragment;

/**
 * One department of the organization: its sub-departments and its people, picked as on the top
 * screen. Confirming here answers the screen below with the action "node", which invites.
 */
public class InvitationNodeFragment extends InvitationFragment {

    /**
     * @param isChecked the department is picked as a whole, so all of it shows checked and
     *                  nothing in it can be clicked
     */
    public static InvitationNodeFragment newInstance(int nodeId, String nodeName, boolean isChecked) {
        Bundle args = new Bundle();
        args.putInt("node_id", nodeId);
        args.putString("node_name", nodeName);
        args.putBoolean("isChecked", isChecked);
        InvitationNodeFragment fragment = new InvitationNodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // search, address book, dial pad and recent invitations are offered on the top screen only
        rootView.findViewById(R.id.id_invitation_entry_ll).setVisibility(View.GONE);
        AppBar appBar = (AppBar) rootView.findViewById(R.id.id_invitation_appbar);
        appBar.setTitle(getArguments().getString("node_name"));
    }

    @Override
    public boolean isNodeChecked() {
        return getArguments().getBoolean("isChecked", false);
    }

    @Override
    protected void confirmInvitation() {
        Intent result = new Intent();
        result.putExtra("action", "node");
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
