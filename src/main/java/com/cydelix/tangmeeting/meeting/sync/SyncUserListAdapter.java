/*
 * Drives the user list's video button for meetings where sync or monitoring can run, reading the
 * SyncService flags on every bind. The first row shows the button for a video-sharing user, with a
 * monitor-specific icon while monitoring. Other rows show an on or off icon, and hide it for users
 * outside the sync set or, while monitoring, for anyone but the main speaker. A click is forwarded
 * to the inherited listener only when the button is visible.
 */
package com.cydelix.tangmeeting.meeting.sync;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.list.UserListAdapter;
import com.cydelix.tangmeeting.meeting.list.UserListViewHolder;

import java.util.List;

public class SyncUserListAdapter extends UserListAdapter {

    public SyncUserListAdapter(List<CbTangUser> list, boolean isHasVideo) {
        super(list, isHasVideo);
    }

    @Override
    public void updateVideoBtn(final UserListViewHolder holder, final CbTangUser bean, int position) {
        // A null user returns before the holder is touched, so the row keeps its previous button
        // state.
        if(null == bean) return;
        holder.imgVideo.setVisibility(View.VISIBLE);
        if (position == 0) {
            if (bean.isVideoShare()) {
                if (SyncService.get().isMonitorOn()) {
                    holder.imgVideo.setImageDrawable(ContextCompat.getDrawable(TangSdkApp.getAppContext(), R.drawable.gnet_ic_user_list_video_monitor));
                } else {
                    holder.imgVideo.setImageDrawable(ContextCompat.getDrawable(TangSdkApp.getAppContext(), R.drawable.gnet_ic_user_list_video));
                }
            } else {
                holder.imgVideo.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bean.isVideoShare()) {
                if (bean.isShowVideo()) {
                    holder.imgVideo.setImageDrawable(ContextCompat.getDrawable(TangSdkApp.getAppContext(), R.drawable.gnet_ic_user_list_video));
                } else {
                    holder.imgVideo.setImageDrawable(ContextCompat.getDrawable(TangSdkApp.getAppContext(), R.drawable.gnet_ic_user_list_video_off));
                }
                // Sync takes precedence: while it is on, the monitor rule below is not checked.
                if (SyncService.get().isSyncOn()) {
                    if (!bean.isSync()) {
                        // INVISIBLE rather than GONE keeps the button's space in the row.
                        holder.imgVideo.setVisibility(View.INVISIBLE);
                    }
                } else if (SyncService.get().isMonitorOn()) {
                    if (!bean.isRoleMainSpeaker()) {
                        holder.imgVideo.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.imgVideo.setVisibility(View.INVISIBLE);
            }
        }

        // The listener is replaced on every bind. The position is read from the holder at click
        // time, so it matches the row even after items move.
        holder.imgVideo.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == View.VISIBLE) {
                    getClickListener().onSyncVideoBtnClick(holder.getLayoutPosition(), bean);
                }
            }
        });
    }
}
