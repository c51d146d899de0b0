package com.tang.gnettangsdkui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.VoiceType;

import java.util.List;

/**
 * Member list of a group call: avatar, name, voice state, speaking, camera and desktop share
 * marks, and a note for members who have not joined or have left. The list is TangSDKInstance's
 * own list, so notifyDataSetChanged shows its latest state.
 */
public class AudioUserListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserListItemData> mDataList;

    public AudioUserListAdapter(Context context, List<UserListItemData> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A member's name or avatar changed. */
    public void refreshUserProfile(UserEntity userEntity) {
        for (UserListItemData item : mDataList) {
            if (item.getUserID().equals(userEntity.getUserId()) && item.getUserEntity() != userEntity) {
                if (userEntity.getUserName() != null && userEntity.getUserName().length() > 0) {
                    item.getUserEntity().setUserName(userEntity.getUserName());
                }
                if (userEntity.getAvatar() != null) {
                    item.getUserEntity().setAvatar(userEntity.getAvatar());
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tangsdk_audio_user_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.avatarCover = convertView.findViewById(R.id.avatar_cover_lay);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.spectrum = (ImageView) convertView.findViewById(R.id.spectrum);
            holder.voiceTypeImg = (ImageView) convertView.findViewById(R.id.voice_type_img);
            holder.videoImg = (ImageView) convertView.findViewById(R.id.video_img);
            holder.deskShareImg = (ImageView) convertView.findViewById(R.id.desk_share_img);
            holder.textMsg = (TextView) convertView.findViewById(R.id.text_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserListItemData item = mDataList.get(position);
        UserEntity user = item.getUserEntity();

        holder.name.setText(user.getUserName());
        if (user.getAvatar() != null) {
            holder.avatar.setImageBitmap(user.getAvatar());
        } else {
            holder.avatar.setImageResource(R.drawable.tangsdk_default_single_chat_setting_avtar);
        }

        // 未入会或已离开的成员头像加遮罩，并显示说明
        if (item.isJoined()) {
            holder.avatarCover.setVisibility(View.GONE);
            holder.textMsg.setVisibility(View.GONE);
        } else {
            holder.avatarCover.setVisibility(View.VISIBLE);
            holder.textMsg.setVisibility(View.VISIBLE);
            holder.textMsg.setText(item.hasLeft() ? R.string.tangsdk_audio_left_msg : R.string.tangsdk_audio_not_join_msg);
        }

        if (item.getVoiceType() == VoiceType.TEL) {
            holder.voiceTypeImg.setVisibility(View.VISIBLE);
            holder.voiceTypeImg.setImageResource(item.isMute() ? R.drawable.tangsdk_tel_mute_icon : R.drawable.tangsdk_tel_normal_icon);
        } else if (item.getVoiceType() == VoiceType.VOIP) {
            holder.voiceTypeImg.setVisibility(View.VISIBLE);
            holder.voiceTypeImg.setImageResource(item.isMute() ? R.drawable.tangsdk_mute_state_icon : R.drawable.tangsdk_voip_normal_icon);
        } else {
            holder.voiceTypeImg.setVisibility(View.INVISIBLE);
        }

        holder.spectrum.setVisibility(item.isSpeaking() && !item.isMute() ? View.VISIBLE : View.INVISIBLE);
        holder.spectrum.setImageResource(R.drawable.tangsdk_group_speaking_state);

        holder.videoImg.setVisibility(item.isVideoShared() ? View.VISIBLE : View.GONE);
        holder.videoImg.setImageResource(R.drawable.tangsdk_open_video_icon);

        holder.deskShareImg.setVisibility(isDesktopSharer(item) ? View.VISIBLE : View.GONE);
        holder.deskShareImg.setImageResource(R.drawable.tangsdk_open_desk_share_icon);

        return convertView;
    }

    private boolean isDesktopSharer(UserListItemData item) {
        UserListItemData sharer = TangSDKInstance.getInstance().getDesktopSharer();
        return sharer != null && sharer == item;
    }

    private static class ViewHolder {
        ImageView avatar;
        View avatarCover;
        TextView name;
        ImageView spectrum;
        ImageView voiceTypeImg;
        ImageView videoImg;
        ImageView deskShareImg;
        TextView textMsg;
    }
}
