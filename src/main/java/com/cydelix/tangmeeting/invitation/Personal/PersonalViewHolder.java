package com.cydelix.tangmeeting.invitation.Personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * A row of the personal address book list (gnet_layout_invitation_personal_item).
 */
public class PersonalViewHolder extends RecyclerView.ViewHolder {
    /** index letter shown above the first row of a letter */
    public TextView tv_catalog;
    public TextView tv_head;
    public TextView tv_contact;
    public ImageView image_select;
    public ImageView id_contact_details_iv;
    /** divider between rows of the same letter */
    public View vDevide;
    /** lines around the index letter */
    public View vlineSpite;
    public View vBottomSplit;

    public PersonalViewHolder(View itemView) {
        super(itemView);
        tv_catalog = (TextView) itemView.findViewById(R.id.tv_catalog);
        tv_head = (TextView) itemView.findViewById(R.id.tv_head);
        tv_contact = (TextView) itemView.findViewById(R.id.tv_contact);
        image_select = (ImageView) itemView.findViewById(R.id.image_select);
        id_contact_details_iv = (ImageView) itemView.findViewById(R.id.id_contact_details_iv);
        vDevide = itemView.findViewById(R.id.vDevide);
        vlineSpite = itemView.findViewById(R.id.vlineSpite);
        vBottomSplit = itemView.findViewById(R.id.vBottomSplit);
    }
}
