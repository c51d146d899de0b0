package com.cydelix.tangmeeting.invitation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.core.base.BaseAdapter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.util.List;

/**
 * The people invited by phone recently. A row is checked while the same name and phone are in
 * ContactCollection; the screen toggles that on a row click.
 */
public class InvitationRecordSelectedAdapter extends BaseAdapter<BeanContactInvitation> {

    public InvitationRecordSelectedAdapter(Context context, List<BeanContactInvitation> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate(R.layout.gnet_invitation_item, null);
            viewHolder.rl_node = (RelativeLayout) convertView.findViewById(R.id.rl_node);
            viewHolder.rl_contact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
            viewHolder.image_select = (ImageView) convertView.findViewById(R.id.image_select);
            viewHolder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            viewHolder.contactIv = (ImageView) convertView.findViewById(R.id.id_invitation_item_iv);
            viewHolder.chooseLl = (LinearLayout) convertView.findViewById(R.id.id_invitation_item_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BeanContactInvitation item = getItem(position);
        viewHolder.rl_node.setVisibility(View.GONE);
        viewHolder.chooseLl.setVisibility(View.GONE);
        viewHolder.contactIv.setVisibility(View.GONE);
        viewHolder.rl_contact.setVisibility(View.VISIBLE);

        String name = item.getName();
        viewHolder.tv_contact.setText(name);
        if (StringUtils.isNotBlank(name)) {
            viewHolder.tv_head.setText(StringUtils.substring(name, name.length() - 2, name.length()));
            ThemeUtil.setHeadImage(StringUtils.isNotBlank(item.getAvatar()) ? item.getAvatar() : name, viewHolder.tv_head);
        } else {
            viewHolder.tv_head.setText("");
            ThemeUtil.setHeadImage(item.getAvatar(), viewHolder.tv_head);
        }
        if (ContactCollection.getInstance().haveContact(new BeanCollection("", name, item.getPhone(), "", ""))) {
            viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_f);
        } else {
            viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_n);
        }
        return convertView;
    }

    static final class ViewHolder {
        RelativeLayout rl_node;
        RelativeLayout rl_contact;
        ImageView image_select;
        TextView tv_head;
        TextView tv_contact;
        ImageView contactIv;
        LinearLayout chooseLl;
    }
}
