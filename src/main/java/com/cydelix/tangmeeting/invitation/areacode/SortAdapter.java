/*
 * Adapts a list of SortModel to rows showing the name and code, and implements SectionIndexer.
 * Each item's section number is the char value of its sort letter. Rows are reused through a
 * ViewHolder stored as the view's tag. Section lookups scan linearly from the start, and getView
 * does such a scan for every row it binds.
 */
package com.cydelix.tangmeeting.invitation.areacode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cydelix.core.base.BaseAdapter;
import com.cydelix.tangmeeting.R;

import java.util.List;

public class SortAdapter extends BaseAdapter<SortModel> implements SectionIndexer {

    public SortAdapter(Context context, List<SortModel> list) {
        super(context,list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SortModel mContent = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate(R.layout.gnet_layout_areacode_item, null);
            viewHolder.tv_catalog = convertView
                    .findViewById(R.id.tv_catalog);
            viewHolder.tv_title = convertView
                    .findViewById(R.id.tv_title);
            viewHolder.tv_code = convertView
                    .findViewById(R.id.tv_code);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A row is the first of its letter group when the first index carrying the same letter
        // equals its own position. With letters A, A, B, position 2 has section 66, the lookup
        // returns 2, and so it is treated as a group start. Position 1 has section 65, which maps
        // back to 0, so it is not.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {// 判断当前位置是否为该首字母第一次出现的位置
            viewHolder.tv_catalog.setVisibility(View.VISIBLE);
            viewHolder.tv_catalog.setText(mContent.getSortLetters());
            viewHolder.tv_catalog.setVisibility(View.GONE);
        } else {
            viewHolder.tv_catalog.setVisibility(View.GONE);
        }

        viewHolder.tv_title.setText(this.getItem(position).getName());
        viewHolder.tv_code.setText(this.getItem(position).getCode());

        return convertView;

    }

    final static class ViewHolder {
        TextView tv_catalog;
        TextView tv_title;
        TextView tv_code;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // This returns the char value of the first sort letter, for example "A" gives 65. An item
        // with empty sort letters throws here.
        return getItem(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            // The stored letter is uppercased before comparing, so a lowercase sort letter still
            // matches an uppercase section. The method returns -1 when nothing matches.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
