/*
 * ArrayAdapter that draws one row per group, showing its name, its portrait and a check icon. The
 * adapter-wide isSelect flag, set by GroupListFragment, decides whether the check icon is shown at
 * all. Each item's own isSelect flag picks the selected or the plain icon.
 */
package com.Veldetra.Plugin.message;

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

/**
 * Adapter.
 *
 */
class UserGroupsDataItemAdapter extends ArrayAdapter<ResponseUserGroupsDataItem> {

    /**
     * 是否显示选择框.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * ViewHolder.
     */
    private static class ViewHolder {
        /**
         * Views are looked up once per inflated row and cached in the row's tag, so recycled rows
         * skip findViewById.
         */
        private AsyncImageView imageView;
        private TextView itemView;
        private ImageView check;
    }

    /**
     * 构造函数.
     */
    UserGroupsDataItemAdapter(final Context context,
                              final int textViewResourceId,
                              final List<ResponseUserGroupsDataItem> items) {
        super(context, textViewResourceId, items);
    }

    /**
     * 获取View.
     */
    @Override
    @NonNull
    public View getView(final int position, final View convertView,
                        @NonNull final ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            // Inflates call_fr_group_list_item directly instead of going through ArrayAdapter's
            // own getView; the title and portrait ids come from io.rong.sight.R.
            view = LayoutInflater.from(getContext()).inflate(R.layout.call_fr_group_list_item, parent, false);
            holder = new ViewHolder();
            holder.itemView = (TextView) view.findViewById(io.rong.sight.R.id.rc_conversation_title);
            holder.imageView = (AsyncImageView) view.findViewById(io.rong.sight.R.id.rc_left);
            holder.check = (ImageView) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility is set both ways on every bind, because a recycled row keeps whatever state
        // it was last given.
        if (isSelect) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
        holder.check.setImageResource(getItem(position).isSelect() ? R.drawable.icon_sel : R.drawable.icon_nor);
        final ResponseUserGroupsDataItem item = getItem(position);
        if (item != null) {
            holder.itemView.setText(item.getName());
            final String portrait = item.getPortraitUri();

            // An empty or null portrait clears the image, so a recycled row does not keep the
            // previous group's picture.
            if (!TextUtils.isEmpty(portrait)) {
                holder.imageView.setResource(Uri.parse(portrait));
            } else {
                holder.imageView.setImageDrawable(null);
            }
        }

        return view;
    }
}
