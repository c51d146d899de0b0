/*
 * Binds ResponseUserGroupsDataItem records to list rows that show a group's name, portrait and a
 * check mark. A single adapter-wide flag decides whether the check mark is shown at all, while
 * each item's own selected state picks which check image is drawn. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;

import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

class UserGroupsDataItemAdapter extends ArrayAdapter<ResponseUserGroupsDataItem> {
    /**
     * Adapter-wide selection mode: when true every row shows its check mark, when false every row
     * hides it.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only stores the flag; rows show the change once the list rebinds them, for example after
     * notifyDataSetChanged.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    UserGroupsDataItemAdapter(Context context, int resource, List<ResponseUserGroupsDataItem> groupList) {
        super(context, resource, groupList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.call_fr_group_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (TextView) convertView.findViewById(R.id.rc_conversation_title);
            viewHolder.imageView = (AsyncImageView) convertView.findViewById(R.id.rc_left);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isSelect) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.check.setVisibility(View.GONE);
        }
        // The image is set even while the check is hidden, so each row already has the right icon
        // when selection mode is switched on.
        viewHolder.check.setImageResource(getItem(position).isSelect() ? R.drawable.icon_sel : R.drawable.icon_nor);

        ResponseUserGroupsDataItem item = getItem(position);
        if (item == null) {
            return convertView;
        }
        String groupName = item.getName();
        String imageUri = item.getPortraitUri();
        viewHolder.itemView.setText(groupName);
        // An empty portrait clears the image so a recycled row does not keep the previous group's
        // portrait.
        if (!TextUtils.isEmpty(imageUri)) {
            viewHolder.imageView.setResource(Uri.parse(imageUri));
        } else {
            viewHolder.imageView.setImageDrawable(null);
        }
        return convertView;
    }


    /**
     * Caches the three child views of a row so that binding avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        private TextView itemView;
        private AsyncImageView imageView;
        private ImageView check;
    }
}
