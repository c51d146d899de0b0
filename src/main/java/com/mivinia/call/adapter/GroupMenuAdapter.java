/*
 * Renders a department path as a menu row for a list widget. Every item except the last has green
 * text on a light grey background and shows an icon. The second-to-last item uses icon_menu_last,
 * and the others use icon_menu. The last item has dark text on white, no icon and full width. If
 * the path has a single item, that row takes the full screen width with its own background.
 * ViewHolder caches the three views of each recycled row, and setList replaces the list and
 * refreshes.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinia.call.R;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.util.ScreenUtils;

import java.util.List;

public class GroupMenuAdapter extends BaseAdapter {

    private List<DepartmentItem> result;
    private Context context;

    public GroupMenuAdapter(Context context, List<DepartmentItem> result) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_top_menu_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(result.get(position).deptName);
        // For example, with three items, positions 0 and 1 are styled as path steps: 1 gets
        // icon_menu_last and 0 gets icon_menu. Position 2 is the last item.
        if (position < getCount() - 1) {
            holder.text.setTextColor(context.getResources().getColor(R.color.material_green));
            holder.mItemView.setBackgroundColor(0xfffafafa);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource((position == getCount() - 2) ? R.drawable.icon_menu_last : R.drawable.icon_menu);
        } else {
            holder.text.setTextColor(0xff333333);
            ViewGroup.LayoutParams lp = null;
            holder.mImageView.setVisibility(View.GONE);
            holder.mItemView.setBackgroundColor(0xffffffff);
            // The last item is widened to MATCH_PARENT through its existing layout params.
            lp = holder.mItemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.mItemView.setLayoutParams(lp);

        }
        // A single item is also the last, so the branch above runs first. This block then replaces
        // its background and sets its width to the screen width in pixels.
        if (getCount() == 1) {
            holder.mItemView.setBackgroundColor(0xfffbfbfb);
            ViewGroup.LayoutParams lp = holder.mItemView.getLayoutParams();
            lp.width = ScreenUtils.getScreenSize(context).x;
            holder.mItemView.setLayoutParams(lp);
        }
        // Only the first item is indented, by 12dp. The other items reset padding to zero because
        // rows are recycled.
        if (position == 0) {
            holder.text.setPadding(ScreenUtils.dp2px(context, 12.0F),0,0,0);
        } else {
            holder.text.setPadding(0,0,0,0);
        }
        return convertView;
    }

    public void setList(List<DepartmentItem> result) {
        this.result = result;
        notifyDataSetChanged();
    }

    /**
     * Caches the text, icon and item layout of one row, so getView skips repeated lookups.
     */
    static class ViewHolder {
        TextView text;
        ImageView mImageView;
        View mItemView;

        ViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.text);
            mImageView = (ImageView) view.findViewById(R.id.imageView);
            mItemView = view.findViewById(R.id.item_layout);
        }
    }

}
