package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The participant list: the own entry first, then the others; members still being called by phone
 * (negative ids) come last. A tap on a row or on its video button goes to the click listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListViewHolder> {
    private static final String ROLE_MASTER = "主持人";
    private static final String ROLE_SPEAKER = "主讲人";
    private static final String ROLE_CALLING = "呼叫中…";
    private static final String ME = "（我）";

    private List<CbTangUser> mList;
    private final boolean isHasVideo;
    private final Set<Long> mUnreadSenders = new HashSet<>();
    private OnUserItemClickListener mClickListener;

    /**
     * isHasVideo: the rows offer the video button.
     */
    public UserListAdapter(List<CbTangUser> list, boolean isHasVideo) {
        mList = list;
        this.isHasVideo = isHasVideo;
    }

    public void setData(List<CbTangUser> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setClickListener(OnUserItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public OnUserItemClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Marks the member who sent an unread private message (or clears the mark).
     */
    public void setUnread(long senderId, boolean unread) {
        boolean changed = unread ? mUnreadSenders.add(senderId) : mUnreadSenders.remove(senderId);
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = CommonUtil.getPixelFromDp(context, 12);
        int iconSize = CommonUtil.getPixelFromDp(context, 24);
        int dotSize = CommonUtil.getPixelFromDp(context, 8);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        TextView tvName = new TextView(context);
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setSingleLine(true);
        names.addView(tvName);
        TextView tvRole = new TextView(context);
        tvRole.setTextColor(Color.LTGRAY);
        tvRole.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        names.addView(tvRole);
        row.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        View dot = new View(context);
        dot.setBackgroundColor(0xFFE53935);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotParams.rightMargin = padding / 2;
        row.addView(dot, dotParams);

        ImageView imgVideo = new ImageView(context);
        row.addView(imgVideo, new LinearLayout.LayoutParams(iconSize, iconSize));

        ImageView imgAudio = new ImageView(context);
        LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        audioParams.leftMargin = padding;
        row.addView(imgAudio, audioParams);

        return new UserListViewHolder(row, tvName, tvRole, imgAudio, imgVideo, dot);
    }

    @Override
    public void onBindViewHolder(final UserListViewHolder holder, int position) {
        final CbTangUser bean = mList.get(position);
        boolean calling = bean.getUserId() < 0;
        holder.tvName.setText(position == 0 && !calling ? bean.getUserName() + ME : bean.getUserName());
        if (calling) {
            holder.tvRole.setText(ROLE_CALLING);
        } else if (bean.isRoleMaster()) {
            holder.tvRole.setText(bean.isRoleMainSpeaker() ? ROLE_MASTER + "/" + ROLE_SPEAKER : ROLE_MASTER);
        } else if (bean.isRoleMainSpeaker()) {
            holder.tvRole.setText(ROLE_SPEAKER);
        } else {
            holder.tvRole.setText("");
        }
        holder.newMessageDot.setVisibility(mUnreadSenders.contains(bean.getUserId()) ? View.VISIBLE : View.INVISIBLE);
        updateAudioIcon(holder, bean);
        if (calling || !isHasVideo) {
            holder.imgVideo.setVisibility(View.INVISIBLE);
            holder.imgVideo.setOnClickListener(null);
        } else {
            updateVideoBtn(holder, bean, position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null && bean.getUserId() > 0) {
                    mClickListener.onItemClick(holder.getLayoutPosition(), bean);
                }
            }
        });
    }

    /**
     * The video button: on while the member's video is shown, off while it shares one not shown,
     * hidden when it shares none.
     */
    public void updateVideoBtn(final UserListViewHolder holder, final CbTangUser bean, int position) {
        if (bean == null || !bean.isVideoShare()) {
            holder.imgVideo.setVisibility(View.INVISIBLE);
            return;
        }
        holder.imgVideo.setVisibility(View.VISIBLE);
        holder.imgVideo.setImageDrawable(ContextCompat.getDrawable(TangSdkApp.getAppContext(), bean.isShowVideo()
                ? R.drawable.gnet_ic_user_list_video : R.drawable.gnet_ic_user_list_video_off));
        holder.imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onSyncVideoBtnClick(holder.getLayoutPosition(), bean);
                }
            }
        });
    }

    private void updateAudioIcon(UserListViewHolder holder, CbTangUser bean) {
        if (!bean.isAudioOpen()) {
            holder.imgAudio.setVisibility(View.INVISIBLE);
            return;
        }
        holder.imgAudio.setVisibility(View.VISIBLE);
        if (bean.isAudioMute()) {
            holder.imgAudio.setImageResource(R.drawable.tangsdk_mute_state_icon);
        } else if (bean.isAudioPstn()) {
            holder.imgAudio.setImageResource(R.drawable.tangsdk_tel_normal_icon);
        } else {
            holder.imgAudio.setImageResource(R.drawable.tangsdk_voip_normal_icon);
        }
    }

    /**
     * Taps on the rows.
     */
    public interface OnUserItemClickListener {
        void onItemClick(int position, CbTangUser user);

        /**
         * The video button of the row.
         */
        void onSyncVideoBtnClick(int position, CbTangUser user);
    }
}
