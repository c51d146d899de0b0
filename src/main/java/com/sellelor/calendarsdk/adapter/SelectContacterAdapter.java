package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.util.AvatarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 选人列表：联系人按拼音首字母分组（从组织架构选来的人员以其 realPinyin 为组名），每行带勾选框。
 * 勾选状态与数据同序保存在 checkedArray 中：0 未选，1 已选，2 默认已选（不可取消）。
 */
public class SelectContacterAdapter extends BaseAdapter {

    private static final int UNCHECKED = 0;
    private static final int CHECKED = 1;
    private static final int DEFAULT_CHECKED = 2;

    private final Context context;
    private final int resource;
    private final int[] defaultIds;
    private final int shareUserId;
    private final boolean multiSelect;
    private final List<Contacter> data = new ArrayList<>();
    private final List<Integer> checkedArray = new ArrayList<>();

    /**
     * @param defaultIds   默认已选的人员
     * @param shareUserId  大于 0 时为共享类选人，本人不算默认已选
     * @param showConfPart 由会议参会人界面进入（列表显示相同）
     * @param multiSelect  单选时不显示勾选框
     */
    public SelectContacterAdapter(Context context, int resource, int[] defaultIds, int shareUserId, boolean showConfPart,
                                  boolean multiSelect) {
        this.context = context;
        this.resource = resource;
        this.defaultIds = defaultIds;
        this.shareUserId = shareUserId;
        this.multiSelect = multiSelect;
    }

    public void setData(List<Contacter> contacters) {
        data.clear();
        checkedArray.clear();
        addAll(contacters);
    }

    /**
     * 追加到末尾，已在列表中的人员略过
     */
    public void addAll(Collection<Contacter> contacters) {
        for (Contacter contacter : contacters) {
            if (!data.contains(contacter)) {
                data.add(contacter);
                checkedArray.add(isDefaultChecked(contacter.userID) ? DEFAULT_CHECKED : UNCHECKED);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        checkedArray.clear();
        notifyDataSetChanged();
    }

    public boolean contains(Contacter contacter) {
        return data.contains(contacter);
    }

    /**
     * 与数据同序的勾选状态，调用方可直接修改后 notifyDataSetChanged
     */
    public List<Integer> getCheckedArray() {
        return checkedArray;
    }

    public void checkItem(Contacter contacter) {
        checkItem(data.indexOf(contacter));
    }

    public void checkItem(int position) {
        if (position >= 0 && position < checkedArray.size() && checkedArray.get(position) != DEFAULT_CHECKED) {
            checkedArray.set(position, CHECKED);
        }
    }

    public void unCheckItem(Contacter contacter) {
        int position = data.indexOf(contacter);
        if (position >= 0 && checkedArray.get(position) != DEFAULT_CHECKED) {
            checkedArray.set(position, UNCHECKED);
        }
    }

    /**
     * 取消全部非默认的勾选
     */
    public void deleteCheck() {
        for (int i = 0; i < checkedArray.size(); i++) {
            if (checkedArray.get(i) == CHECKED) {
                checkedArray.set(i, UNCHECKED);
            }
        }
    }

    /**
     * 本人默认已选（非共享类选人时）
     */
    public boolean isCurUserDefaultChecked(int userId) {
        return shareUserId <= 0 && userId == MyApplication.getInstance().getLoginUserId();
    }

    public boolean isDefaultChecked(int userId) {
        if (isCurUserDefaultChecked(userId)) {
            return true;
        }
        if (defaultIds != null) {
            for (int id : defaultIds) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 首字母为 section 的第一项的位置，没有时为 -1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < data.size(); i++) {
            String name = sectionOf(data.get(i));
            if (name.length() == 1 && name.charAt(0) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 组名：组织架构来的人员为其 realPinyin，其余为拼音首字母（非字母为 #）
     */
    private static String sectionOf(Contacter contacter) {
        if (contacter.isOrgMember) {
            return contacter.realPinyin == null ? "" : contacter.realPinyin;
        }
        if (TextUtils.isEmpty(contacter.realPinyin)) {
            return "#";
        }
        char first = Character.toUpperCase(contacter.realPinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first).toUpperCase(Locale.US) : "#";
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, null);
            holder = new ViewHolder();
            holder.headLy = (RelativeLayout) convertView.findViewById(R.id.swipe_item_head);
            holder.catalogTV = (TextView) convertView.findViewById(R.id.contact_add_item_catalog_tv);
            holder.portraitIV = (ImageView) convertView.findViewById(R.id.common_portrait_iv);
            holder.statusIV = (ImageView) convertView.findViewById(R.id.common_userstate_iv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.contact_add_item_name_tv);
            holder.depTV = (TextView) convertView.findViewById(R.id.contact_add_item_dep_tv);
            holder.postTV = (TextView) convertView.findViewById(R.id.contact_add_item_post_tv);
            holder.box = (CheckBox) convertView.findViewById(R.id.contact_add_item_check_ck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Contacter contacter = data.get(position);
        String section = sectionOf(contacter);
        boolean firstOfSection = position == 0 || !section.equals(sectionOf(data.get(position - 1)));
        holder.headLy.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.catalogTV.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.catalogTV.setText(section);

        AvatarUtil.setContacterAvatar(holder.portraitIV, null, contacter.avatarUrl);
        holder.statusIV.setVisibility(View.GONE);
        holder.nameTV.setText(contacter.realName);
        holder.depTV.setText(contacter.deptName);
        holder.postTV.setText(contacter.position);

        int state = checkedArray.get(position);
        holder.box.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        holder.box.setChecked(state != UNCHECKED);
        holder.box.setBackgroundResource(state == DEFAULT_CHECKED ? R.mipmap.app_radio_default_checked
                : state == CHECKED ? R.mipmap.app_radio_checked : R.mipmap.app_radio_not_checked);
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout headLy;
        TextView catalogTV;
        ImageView portraitIV;
        ImageView statusIV;
        TextView nameTV;
        TextView depTV;
        TextView postTV;
        CheckBox box;
    }
}
