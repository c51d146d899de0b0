package com.cydelix.tangmeeting.meeting.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row of the participant list: name, role, audio state, video button and unread-chat mark.
 */
public class UserListViewHolder extends RecyclerView.ViewHolder {
    public final TextView tvName;
    public final TextView tvRole;
    public final ImageView imgAudio;
    public final ImageView imgVideo;
    public final View newMessageDot;

    public UserListViewHolder(View itemView, TextView tvName, TextView tvRole, ImageView imgAudio,
                              ImageView imgVideo, View newMessageDot) {
        super(itemView);
        this.tvName = tvName;
        this.tvRole = tvRole;
        this.imgAudio = imgAudio;
        this.imgVideo = imgVideo;
        this.newMessageDot = newMessageDot;
    }
}
