package com.cydelix.tangmeeting.invitation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.core.base.BaseAdapter;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;

import java.util.List;

/**
 * Everything picked for the invitation: departments (type 1) and contacts (type 2), all shown
 * checked. Tapping the check of a row takes it out of ContactCollection.
 */
public class AllSelectedContactsAdapter extends BaseAdapter<BeanCollection> {

    /**
     * @param list the list of ContactCollection itself, so a removal shows at once
     */
    public AllSelectedContactsAdapter(Context context, List<BeanCollection> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate(R.layout.gnet_invitation_item, null);
            viewHolder.rl_node = (RelativeLayout) convertView.findViewById(R.id.rl_node);
            viewHolder.tv_node = (TextView) convertView.findViewById(R.id.tv_node);
            viewHolder.rl_contact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
            viewHolder.image_select = (ImageView) convertView.findViewById(R.id.image_select);
            viewHolder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            viewHolder.vDevide = convertView.findViewById(R.id.vDevide);
            viewHolder.contactIv = (ImageView) convertView.findViewById(R.id.id_invitation_item_iv);
            viewHolder.chooseLl = (LinearLayout) convertView.findViewById(R.id.id_invitation_item_ll);
            viewHolder.personView = convertView.findViewById(R.id.id_item_invitation_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BeanCollection item = getItem(position);
        View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactCollection.getInstance().removeContact(item);
                notifyDataSetChanged();
                EventBus.getDefault().post(new InvitationCountEvent());
                EventBus.getDefault().post(new DelInvitationEvent());
            }
        };
        if (item.getType() == 1) {
            viewHolder.rl_node.setVisibility(View.VISIBLE);
            viewHolder.rl_contact.setVisibility(View.GONE);
            viewHolder.vDevide.setVisibility(View.GONE);
            viewHolder.contactIv.setVisibility(View.VISIBLE);
            viewHolder.tv_node.setText(item.getName());
            viewHolder.contactIv.setImageResource(R.drawable.gnet_check_bg_f);
            viewHolder.chooseLl.setOnClickListener(removeListener);
            viewHolder.personView.setOnClickListener(null);
        } else {
            viewHolder.rl_node.setVisibility(View.GONE);
            viewHolder.rl_contact.setVisibility(View.VISIBLE);
            viewHolder.vDevide.setVisibility(View.VISIBLE);
            viewHolder.contactIv.setVisibility(View.GONE);
            String name = item.getName();
            viewHolder.tv_contact.setText(name);
            if (StringUtils.isNotBlank(name)) {
                viewHolder.tv_head.setText(StringUtils.substring(name, name.length() - 2, name.length()));
                ThemeUtil.setHeadImage(StringUtils.isNotBlank(item.getAvatar()) ? item.getAvatar() : name, viewHolder.tv_head);
            } else {
                viewHolder.tv_head.setText("");
                ThemeUtil.setHeadImage(item.getAvatar(), viewHolder.tv_head);
            }
            viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_f);
            viewHolder.personView.setOnClickListener(removeListener);
            viewHolder.chooseLl.setOnClickListener(null);
        }
        return convertView;
    }

    static final class ViewHolder {
        RelativeLayout rl_node;
        TextView tv_node;
        RelativeLayout rl_contact;
        ImageView image_select;
        TextView tv_head;
        TextView tv_contact;
        View vDevide;
        ImageView contactIv;
        LinearLayout chooseLl;
        View personView;
    }
}
