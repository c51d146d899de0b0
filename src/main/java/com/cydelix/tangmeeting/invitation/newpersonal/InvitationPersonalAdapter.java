/*
 * Binds a list of local contacts to RecyclerView rows, grouping rows under a letter header and, in
 * invitation mode, showing whether each contact is already picked. A row's section is the
 * character code of the upper-cased first char of its letters. getPositionForSection finds the
 * first row with that code, and onBindViewHolder shows the header only on that row. The list
 * passed in, or later to updateListView, is the one read on every bind, and row clicks go to the
 * listener set by setOnItemViewClickListener.
 */
package com.cydelix.tangmeeting.invitation.newpersonal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.OnRecyclerViewItemClickListener;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Personal.PersonalViewHolder;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class InvitationPersonalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private List<BeanContactLocal> mDatas = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClick;

    /**
     * When true, the default until init is called, each row shows a select mark drawn from
     * ContactCollection; when false the mark is hidden.
     */
    private boolean mIsInvitation = true;

    /**
     * The context is not kept; the given list is held by reference and read directly by every bind
     * and count.
     */
    public InvitationPersonalAdapter(Context mContext, List<BeanContactLocal> list) {
        mDatas = list;
    }

    public void init(boolean isInvitation){
        mIsInvitation = isInvitation;
    }

    /**
     * Swaps in the new list and redraws every row, since no finer change notice is sent.
     */
    public void updateListView(List<BeanContactLocal> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public void setOnItemViewClickListener(OnRecyclerViewItemClickListener clickListener) {
        mOnItemClick = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gnet_layout_invitation_personal_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new PersonalViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BeanContactLocal item = mDatas.get(holder.getAdapterPosition());
        final PersonalViewHolder viewHolder = (PersonalViewHolder) holder;
        //获取当前的分组
        int section = getSectionForPosition(position);
        // Example: with letters "adam", "anna", "bob" the sections are 65, 65, 66 and
        // getPositionForSection(65) is 0, so rows 0 and 2 get a header and row 1 gets a divider
        // instead. A row without letters has section 0, which a first char normally never matches,
        // so it gets no header. The header text comes from getSzm, not from the letters.
        if (position == getPositionForSection(section)) {
            viewHolder.tv_catalog.setVisibility(View.VISIBLE);
            viewHolder.tv_catalog.setText(item.getSzm());
            viewHolder.vDevide.setVisibility(View.GONE);
            viewHolder.vlineSpite.setVisibility(View.VISIBLE);
            viewHolder.vBottomSplit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_catalog.setVisibility(View.GONE);
            viewHolder.vDevide.setVisibility(View.VISIBLE);
            viewHolder.vlineSpite.setVisibility(View.GONE);
            viewHolder.vBottomSplit.setVisibility(View.GONE);
        }
        String name = item.getName();
        viewHolder.tv_contact.setText(item.getName());
        if (StringUtils.isNotBlank(name)) {
            // The last two characters of the name become the avatar text, e.g. "Jo Li" gives "Li".
            String aliasName = StringUtils.substring(name,name.length()-2, name.length());
            viewHolder.tv_head.setText(aliasName);
            ThemeUtil.setHeadImage(item.getAvatar(),viewHolder.tv_head);
        } else {
            viewHolder.tv_head.setText("");
            ThemeUtil.setHeadImage(item.getAvatar(),viewHolder.tv_head);
        }
        // The row is wrapped as ContactData and then BeanCollection only to ask the shared
        // ContactCollection singleton whether this contact is already selected.
        ContactData tempData = new ContactData(item.getUserId(),item.getName(),item.getPhone(),item.getEmail(),item.getAvatar(),"",item.getCompany());
        if(mIsInvitation){
            viewHolder.image_select.setVisibility(View.VISIBLE);
            BeanCollection tempBeanCollection = new BeanCollection(tempData);
            if(ContactCollection.getInstance().haveContact(tempBeanCollection)){
                viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_f);
            }else{
                viewHolder.image_select.setImageResource(R.drawable.gnet_check_bg_n);
            }
        }else{
            viewHolder.image_select.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time with getLayoutPosition, so it follows the
                // row's current place even if the list shifted after binding; the head view is
                // passed as the clicked view.
                mOnItemClick.onItemClick(viewHolder.tv_head, viewHolder.getLayoutPosition());
            }
        });
        viewHolder.id_contact_details_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public Object getItemAtPosition(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the first row on each call, so this, and every bind that calls it, costs time
        // in proportion to the list size; -1 means no non-null row starts with that char.
        for (int i = 0; i < getItemCount(); i++) {
            if (mDatas.get(i) != null) {
                String sortStr = mDatas.get(i).getLetters();
                if (!TextUtils.isEmpty(sortStr) && !TextUtils.isEmpty(sortStr.toUpperCase())) {
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    // The char is compared by its code, so 'B' matches section index 66.
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the code of the upper-cased first letter, or 0 when the list or the row
        // is null, or its letters are null or empty.
        return mDatas != null && mDatas.get(position) != null && !TextUtils.isEmpty(mDatas.get(position).getLetters()) ?
                mDatas.get(position).getLetters().toUpperCase().charAt(0) : 0;
    }

}
