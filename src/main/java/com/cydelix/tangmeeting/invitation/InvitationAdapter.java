/*
 * Renders a mixed list of department nodes (type 1) and individual contacts (type 2) for the
 * invitation picker, recycling rows through a ViewHolder. Department rows show a check image from
 * the item's own checked flag and pass taps to IChooseAllDepartmentListener with the node id.
 * Contact rows show as selected when the contact is in the ContactCollection singleton or flagged
 * checked, and a tap toggles its membership in that shared collection. Each contact tap posts an
 * InvitationCountEvent. The constructor's isChecked flag turns off both tap targets for every row.
 */
package com.cydelix.tangmeeting.invitation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.core.base.BaseAdapter;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;

import java.util.List;

public class InvitationAdapter extends BaseAdapter<BeanInvitation> {

    /**
     * When true, getView disables the tap areas of every row, so the list only displays
     * selections.
     */
    private boolean isChecked;

    public interface IChooseAllDepartmentListener {
        /**
         * Receives the tapped row's position and the department's node id from a type 1 row's
         * choose area.
         */
        void chooseDepart(int position, int nodeId);
    }

    public interface IChoosePersonalListener {
        /**
         * Called only when a contact is newly added to the collection, with that row's avatar
         * TextView and its position.
         */
        void choosePersonal(TextView view, int position);
    }

    private IChoosePersonalListener mChoosePersonalListener;

    private IChooseAllDepartmentListener listener;

    public InvitationAdapter(Context mContext, List<BeanInvitation> list, boolean isChecked) {
        super(mContext, list);
        this.isChecked = isChecked;
    }

    public void setChooseListener(IChooseAllDepartmentListener listener) {
        this.listener = listener;
    }

    public void setChoosePersonalListener(IChoosePersonalListener listener) {
        mChoosePersonalListener = listener;
    }


    public void updateListView(List<BeanInvitation> list) {
        this.addAll(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are looked up once and cached in the tag. A recycled row keeps whatever the
        // previous item set, so each branch below resets the visibility, images and listeners it
        // uses.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate(R.layout.gnet_invitation_item, null);
            viewHolder.rl_node = (RelativeLayout) convertView.findViewById(R.id.rl_node);
            viewHolder.tv_node = (TextView) convertView.findViewById(R.id.tv_node);
            viewHolder.rl_contact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
            viewHolder.image_select = (ImageView) convertView.findViewById(R.id.image_select);
            viewHolder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
            viewHolder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            viewHolder.lineView = convertView.findViewById(R.id.id_line_split_color_view);
            viewHolder.vDevide = convertView.findViewById(R.id.vDevide);
            viewHolder.contactIv = (ImageView) convertView.findViewById(R.id.id_invitation_item_iv);
            viewHolder.chooseLl = (LinearLayout) convertView.findViewById(R.id.id_invitation_item_ll);
            viewHolder.personView = convertView.findViewById(R.id.id_item_invitation_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BeanInvitation item = getItem(position);
        // Type 1 is a department node and type 2 is a contact; any other type leaves the recycled
        // row's views as they were.
        if (item.getType() == 1) {
            viewHolder.rl_node.setVisibility(View.VISIBLE);
            viewHolder.rl_contact.setVisibility(View.GONE);
            viewHolder.vDevide.setVisibility(View.GONE);
            viewHolder.contactIv.setVisibility(View.VISIBLE);
            viewHolder.tv_node.setText(item.getmNode().getName());
            if (item.isChecked()) {
                viewHolder.contactIv.setImageResource(R.drawable.gnet_check_bg_f);
            } else {
                viewHolder.contactIv.setImageResource(R.drawable.gnet_check_bg_n);
            }
            // The listener is replaced on every bind so that the captured position and node id
            // match the row's current item.
            viewHolder.chooseLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.chooseDepart(position, item.getmNode().getNode_id());
                    }
                }
            });

        } else if (item.getType() == 2) {
            viewHolder.rl_node.setVisibility(View.GONE);
            viewHolder.rl_contact.setVisibility(View.VISIBLE);
            viewHolder.vDevide.setVisibility(View.VISIBLE);
            viewHolder.contactIv.setVisibility(View.GONE);

            ContactData tempData = item.getmContact();

            BeanCollection collection = new BeanCollection(tempData);
            // A contact with no phone number gets the disabled check image and a disabled row; the
            // click handler below also refuses to add it.
            if (TextUtils.isEmpty(item.getmContact().getPhone())) {  //手机号码不存在
                convertView.setEnabled(false);
                viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_enable);

            } else {
                convertView.setEnabled(true);
                // The row shows as selected if either source marks it: membership in the shared
                // collection or the item's own checked flag.
                if (ContactCollection.getInstance().haveContact(collection) || item.isChecked()) {
                    viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_f);

                } else {
                    viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_n);
                }
            }
            String name = item.getmContact().getName();
            viewHolder.tv_contact.setText(name);
            if (StringUtils.isNotBlank(name)) {
                // The avatar text is the last two characters of the name; for example, a
                // four-character name shows its third and fourth characters.
                String alais = StringUtils.substring(name, name.length() - 2, name.length());
                viewHolder.tv_head.setText(alais);
                // The avatar background comes from ThemeUtil, chosen by the contact's name.
                String head = ThemeUtil.getRandomAvator(item.getmContact().getName());
                ThemeUtil.setHeadImage(head, viewHolder.tv_head);
            } else {
                // A blank name gets empty avatar text but is still given a head image.
                viewHolder.tv_head.setText("");
                ThemeUtil.setHeadImage(ThemeUtil.getRandomAvator(name), viewHolder.tv_head);
            }
            final ViewHolder holder = viewHolder;
            viewHolder.personView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reads the contact again and toggles it. If it is in the collection,
                    // it is removed and shown unchecked. If not, it is tagged with from=1, added,
                    // shown checked and reported to the personal listener. The item's own checked
                    // flag is not touched here.
                    ContactData tempContact = item.getmContact();
                    BeanCollection collection = new BeanCollection(tempContact);
                    if (TextUtils.isEmpty(tempContact.getPhone())) {
                        holder.image_select.setImageResource(R.drawable.gnet_check_bg_enable);
                    } else {
                        if (ContactCollection.getInstance().haveContact(collection)) {
                            holder.image_select.setImageResource(R.drawable.gnet_check_bg_n);
                            ContactCollection.getInstance().removeContact(collection);
                        } else {
                            collection.setFrom(1); //1-加入通讯录 ,0-加入参会人, 默认为0是参会人
                            holder.image_select.setImageResource(R.drawable.gnet_check_bg_f);
                            ContactCollection.getInstance().addContact(collection);
                            if (mChoosePersonalListener != null) {
                                mChoosePersonalListener.choosePersonal(holder.tv_head, position);
                            }
                        }
                    }
                    // Posted on every tap, including taps on contacts without a phone number that
                    // change nothing.
                    EventBus.getDefault().post(new InvitationCountEvent());
                }
            });
        }
        // Applied after both branches so that every row, recycled or new, takes the adapter-wide
        // enabled state.
        if (isChecked) {
            viewHolder.personView.setEnabled(false);
            viewHolder.chooseLl.setEnabled(false);
        } else {
            viewHolder.personView.setEnabled(true);
            viewHolder.chooseLl.setEnabled(true);
        }
        return convertView;
    }


    /**
     * One layout serves both row kinds, so the holder carries the children of both the department
     * and the contact variants.
     */
    static final class ViewHolder {
        RelativeLayout rl_node;
        TextView tv_node;
        ImageView image_select;
        TextView tv_head;
        TextView tv_contact;
        RelativeLayout rl_contact;
        View lineView;
        View vDevide;
        ImageView contactIv;
        LinearLayout chooseLl;
        View personView;
    }
}
