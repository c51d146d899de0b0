/*
 * Builds the rows of an address-book organization list from one mixed list of Department,
 * Contacter and VideoRoom objects, with a separate row layout for each of the three kinds. Callers
 * fill it through setData, and getView then picks the row kind with getItemViewType. In select
 * mode, department and staff rows show a checkbox whose state comes from the all-check flag, the
 * shared SelectedDataStore and the default-selected ids. Presence icons come from a userId-keyed
 * map that callers fill through getUserStatus. Taps on department rows are passed to an
 * onItemViewClickListener, which must be set first.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.SelectFromWhere;
import com.sellelor.calendarsdk.activity.select.SelectedDataStore;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.entity.VideoRoom;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The superclass's own item storage is not used: getCount, getItem and getPosition are overridden
 * to read orgList, so rows only change through setData or by editing getData's list.
 */
public class OrganizationListAdapter extends ArrayAdapter<Object> {
    private final String TAG = "OrganizationListAdapter";

    /**
     * These view type values must stay in the range 0 to getViewTypeCount() - 1, because ListView
     * keeps one recycle pool per type and hands back only convertViews of the same type.
     */
    private static final int TAG_DEPT = 0;
    private static final int TAG_STAFF = 1;
    private static final int TAG_VIDEO_ROOM = 2;

    private List<Object> orgList;
    /**
     * Ids that isDefaultChecked treats as pre-checked for staff rows; may be null.
     */
    public int[] selectDefault;// 进入时默认已经选中
    public SelectFromWhere selectFromWhere; // 选中项从哪里发起的
    private LayoutInflater inflater;
    private Context mContext;
    private boolean isSelectMode = false;// 是否是选人模式
    /**
     * When this is zero or negative, the logged-in user's own row counts as default checked.
     */
    private int shareUserId;
    /**
     * When set, it wins over every other check state, so every selectable row is drawn as default
     * checked.
     */
    private boolean isAllCheckDefault;
    /**
     * Starts true and is cleared in the constructor only when the login user's config forbids
     * moments.
     */
    private boolean canShowConcern = true;
    private onItemViewClickListener listener;

    /**
     * Filled by callers through getUserStatus and read by getView only outside select mode.
     */
    private Map<Integer, PresenceType> userStatus = new HashMap<>(); // key-userid

    /**
     * Must equal the number of distinct tags returned by getItemViewType.
     */
    private static final int MAX_TYPE_COUNT = 3;

    /**
     * textViewResourceId goes only to the superclass; rows are inflated from this adapter's own
     * layouts.
     */
    public OrganizationListAdapter(Context context, int textViewResourceId, boolean isSelectMode, int[] selectDefault, int shareUserId, boolean isAllCheck, SelectFromWhere selectFromWhere) {
        super(context, textViewResourceId);

        mContext = context;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.isSelectMode = isSelectMode;
        this.selectDefault = selectDefault;
        this.shareUserId = shareUserId;
        this.isAllCheckDefault = isAllCheck;
        this.selectFromWhere = selectFromWhere;

        // 应用配置中没有同事圈权限时，不显示同事圈入口
        UserInfo loginUser = MyApplication.getInstance().getUser();
        // A missing user or config leaves canShowConcern at its default of true.
        if (loginUser != null) {
            if (loginUser.config != null) {
                if (!loginUser.config.canUseAppMoments()) {
                    canShowConcern = false;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 until setData or getData has created the list.
        return orgList != null ? orgList.size() : 0;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setData runs again; null clears all rows.
     */
    public void setData(List<Object> _data) {
        if (orgList == null) {
            orgList = new ArrayList<>();
        }
        orgList.clear();
        orgList.addAll(_data == null ? new ArrayList<Object>(0) : _data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; anyone who changes it must call notifyDataSetChanged to
     * redraw.
     */
    public List<Object> getData() {
        if (orgList == null) {
            orgList = new ArrayList<>();
        }
        return orgList;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView only asks for positions below getCount, so orgList exists here; any object that
        // is none of the three types falls back to TAG_DEPT.
        Object object = orgList.get(position);
        int tag = TAG_DEPT;
        if (object instanceof Department) {
            tag = TAG_DEPT;
        } else if (object instanceof Contacter) {
            tag = TAG_STAFF;
        } else if (object instanceof VideoRoom) {
            tag = TAG_VIDEO_ROOM;
        }
        return tag;
    }

    @Override
    public int getViewTypeCount() {

        return MAX_TYPE_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position instead of assuming that
        // every row is enabled.
        return false;
    }

    @Override
    public Object getItem(int position) {

        // An out-of-range position gives null instead of throwing.
        return (position >= 0 && position < getCount()) ? orgList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever setData reorders the rows.
        return position;
    }

    @Override
    public int getPosition(Object item) {
        // Uses equals through indexOf; null input or no data gives -1, the same as not found.
        if (item == null || orgList == null) {
            return -1;
        }
        return orgList.indexOf(item);
    }

    public void setItemViewClickListener(onItemViewClickListener itemViewClickListener){
        this.listener = itemViewClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each branch reuses convertView when it carries that type's holder, and otherwise
        // inflates a new row; it then binds the item at this position.
        int type = getItemViewType(position);

        switch (type) {
            case TAG_DEPT:
                DeptViewHolder deptViewHolder;
                // The holder is stored under a keyed tag, so a recycled view without it is
                // inflated again rather than cast wrongly.
                if (convertView != null && convertView.getTag(R.id.tag_org_dept) != null) {
                    deptViewHolder = (DeptViewHolder) convertView.getTag(R.id.tag_org_dept);
                } else {
                    // The layout is chosen only when a row is inflated, but the mode flags are
                    // fixed at construction, so recycled rows always match the current mode.
                    if (this.isSelectMode && selectFromWhere.scope.canSelectDepartment()) {
                        convertView = this.inflater.inflate(R.layout.org_dept_select_item, null);
                        deptViewHolder = new DeptViewHolder();
                        deptViewHolder.checkboxArea = (RelativeLayout) convertView.findViewById(R.id.dept_checkbox_area);
                        deptViewHolder.deptInfoArea = (RelativeLayout) convertView.findViewById(R.id.dept_info_area);
                        deptViewHolder.deptDivider = convertView.findViewById(R.id.dept_item_devider_view);
                        deptViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_ck);
                        deptViewHolder.nameTV = (TextView) convertView.findViewById(R.id.addressbook_org_dept_item_name_tv);
                        deptViewHolder.staffnoTV = (TextView) convertView.findViewById(R.id.addressbook_org_dept_item_staffno_tv);

                        // Starts as the unchecked state; the real state is applied on every bind
                        // below.
                        deptViewHolder.checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
                        deptViewHolder.checkBox.setChecked(false);


                    } else {
                        // This layout has no checkbox or info area, so those holder fields stay
                        // null; later code touches them only under the same select-mode condition.
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.addressbook_organization_dept_item, null);
                        deptViewHolder = new DeptViewHolder();
                        deptViewHolder.deptDivider = convertView.findViewById(R.id.dept_item_devider_view);
                        deptViewHolder.nameTV = (TextView) convertView.findViewById(R.id.addressbook_org_dept_item_name_tv);
                        deptViewHolder.staffnoTV = (TextView) convertView.findViewById(R.id.addressbook_org_dept_item_staffno_tv);
                    }
                    convertView.setTag(R.id.tag_org_dept, deptViewHolder);

                }
                final Department department = (Department) orgList.get(position);
                if (department != null) {

                    // Hiding the divider on position 0 keeps a separator off the top of the list.
                    deptViewHolder.deptDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    // For an isBoss department the row shows a fixed string resource instead of
                    // deptName.
                    if (department.isBoss) {
                        deptViewHolder.nameTV.setText(R.string.contact_organization_mydept);
                    } else {
                        deptViewHolder.nameTV.setText(department.deptName);
                    }
                    if (this.isSelectMode && selectFromWhere.scope.canSelectDepartment()) {

                        // Order of precedence: the all-check flag, then membership in the selected
                        // store, then unchecked; the two checked states use different radio
                        // images.
                        if (isAllCheckDefault) { //如果是全员
                            deptViewHolder.checkBox.setBackgroundResource(R.mipmap.app_radio_default_checked);
                            deptViewHolder.checkBox.setChecked(true);
                            //如果已选
                        } else if (isAlreadyChecked(department.deptID, true)) {
                            deptViewHolder.checkBox.setBackgroundResource(R.mipmap.app_radio_checked);
                            deptViewHolder.checkBox.setChecked(true);
                        } else {
                            deptViewHolder.checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
                            deptViewHolder.checkBox.setChecked(false);
                        }
                        // The listeners are set again on every bind, so a recycled row always
                        // reports its current position and view.
                        final View finalConvertView = convertView;
                        deptViewHolder.checkboxArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The adapter does not change the selection itself; the caller
                                // gets the row view so it can update the store and the checkbox.
                                listener.onCheckboxClick(position, finalConvertView);
                            }
                        });
                        deptViewHolder.deptInfoArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onInfoClick(position);
                            }
                        });
                    }
                } else {
                    // A null department entry leaves the row with whatever text the recycled view
                    // already had.
                    LogUtil.i(TAG, "data is null " + position + "/" + getCount());
                }
                break;

            case TAG_STAFF:
                StaffViewHolder staffHolder;
                // Staff rows use their own tag key, so a department view is never mistaken for a
                // staff view.
                if (convertView != null && convertView.getTag(R.id.tag_org_staff) != null) {
                    staffHolder = (StaffViewHolder) convertView.getTag(R.id.tag_org_staff);
                } else {
                    if (isSelectMode) {
                        convertView = inflater.inflate(R.layout.addressbook_contacter_select_item, null);
                        staffHolder = new StaffViewHolder();
                        staffHolder.portraitIV = (ImageView) convertView.findViewById(R.id.common_portrait_iv);
                        staffHolder.statusIV = (ImageView) convertView.findViewById(R.id.common_userstate_iv);
                        staffHolder.nameTV = (TextView) convertView.findViewById(R.id.contact_add_item_name_tv);
                        staffHolder.depTV = (TextView) convertView.findViewById(R.id.contact_add_item_dep_tv);
                        staffHolder.postTV = (TextView) convertView.findViewById(R.id.contact_add_item_post_tv);
                        staffHolder.box = (CheckBox) convertView.findViewById(R.id.contact_add_item_check_ck);
                        staffHolder.box.setBackgroundResource(R.mipmap.app_radio_not_checked);
                        staffHolder.box.setChecked(false);
                        // The header and catalog views are hidden once, at inflation, and never
                        // shown again for this row.
                        RelativeLayout headLy = (RelativeLayout) convertView.findViewById(R.id.swipe_item_head);
                        TextView headTV = (TextView) convertView.findViewById(R.id.contact_add_item_catalog_tv);
                        headLy.setVisibility(View.GONE);
                        headTV.setVisibility(View.GONE);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.addressbook_org_item, null);
                        staffHolder = new StaffViewHolder();
                        staffHolder.portraitIV = (ImageView) convertView.findViewById(R.id.common_portrait_iv);
                        staffHolder.statusIV = (ImageView) convertView.findViewById(R.id.common_userstate_iv);
                        staffHolder.nameTV = (TextView) convertView.findViewById(R.id.contact_add_item_name_tv);
                        staffHolder.depTV = (TextView) convertView.findViewById(R.id.contact_add_item_dep_tv);
                        staffHolder.postTV = (TextView) convertView.findViewById(R.id.contact_add_item_post_tv);
                    }
                    convertView.setTag(R.id.tag_org_staff, staffHolder);
                }

                Contacter contacter = (Contacter) orgList.get(position);
                AvatarUtil.setContacterAvatar(staffHolder.portraitIV, null, contacter.avatarUrl);

                // The icon shows only when a status is known and select mode is off; setting GONE
                // otherwise stops a recycled row from keeping an earlier user's icon.
                PresenceType presenceType = userStatus.get(contacter.userID);
                if (presenceType != null && !isSelectMode) {
                    staffHolder.statusIV.setVisibility(View.VISIBLE);
                    staffHolder.statusIV.setImageResource(UserStatusManager.getResourceId(presenceType));
                } else {
                    staffHolder.statusIV.setVisibility(View.GONE);
                }

                staffHolder.nameTV.setText(contacter.realName);
                staffHolder.postTV.setText(contacter.position);
                staffHolder.postTV.setVisibility(View.VISIBLE);

                if (isSelectMode) {

                    // Order of precedence: all-check, then the selected store, then default
                    // selection, then unchecked. For example, with shareUserId 0 and login id 42,
                    // user 42's row shows app_radio_default_checked unless the store already holds
                    // user 42, which gives app_radio_checked.
                    if (isAllCheckDefault) { //如果是全员
                        staffHolder.box.setBackgroundResource(R.mipmap.app_radio_default_checked);
                        staffHolder.box.setChecked(true);
                        //如果已选
                    } else if (isAlreadyChecked(contacter.userID, false)) {
                        staffHolder.box.setBackgroundResource(R.mipmap.app_radio_checked);
                        staffHolder.box.setChecked(true);
                        //如果默认选中
                    } else if (isDefaultChecked(contacter.userID)) {
                        staffHolder.box.setBackgroundResource(R.mipmap.app_radio_default_checked);
                        staffHolder.box.setChecked(true);
                    } else {
                        staffHolder.box.setBackgroundResource(R.mipmap.app_radio_not_checked);
                        staffHolder.box.setChecked(false);
                    }
                }

                break;
            case TAG_VIDEO_ROOM:
                DeptViewHolder deptViewHolder2;
                // Video room rows use the plain untagged setTag; recycling by view type means only
                // a video room row comes back here as convertView.
                if (convertView == null) {
                    deptViewHolder2 = this.new DeptViewHolder();
                    convertView = this.inflater.inflate(R.layout.org_video_room_item, null);
                    deptViewHolder2.nameTV = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(deptViewHolder2);
                } else {
                    deptViewHolder2 = (DeptViewHolder) convertView.getTag();
                }

                VideoRoom videoRoom = (VideoRoom) orgList.get(position);

                // roomTitle is parsed as HTML, so markup inside it is rendered as styled text
                // rather than shown literally.
                deptViewHolder2.nameTV.setText(Html.fromHtml(videoRoom.roomTitle));
                break;
            default:
                break;

        }

        return convertView;
    }

    /**
     * check已选通讯录
     */
    public boolean isAlreadyChecked(int data, boolean isDept) {
        // Compares the id against the contact userIDs in the store, or against the department
        // deptIDs when isDept is set, and the first match returns true. A null or empty store
        // gives false.
        boolean isAlreadyChecked = false;
        // Reads the singleton store on every call; getView calls this once per bound row, so each
        // bind scans the whole selection.
        List<Object> selectedData = SelectedDataStore.getIntance().getCheckedUIData();
        if (!VerifyUtil.isNullOrEmpty(selectedData)) {
            for (Object object : selectedData) {
                if (!isDept && object instanceof Contacter) {
                    Contacter userinfo = (Contacter) object;
                    if (userinfo.userID == data) {
                        isAlreadyChecked = true;
                        break;
                    }
                } else if (isDept && object instanceof Department) {
                    Department dept = (Department) object;
                    if (dept.deptID == data) {
                        isAlreadyChecked = true;
                        break;
                    }
                }
            }
        }

        return isAlreadyChecked;
    }

    /**
     * check默认选中数据通讯录
     */
    public boolean isDefaultChecked(int selectDefault) {
        // The parameter shadows the field, so the field is read through this.
        int defaultInfo[] = this.selectDefault;
        boolean isAdminChecked = false;
        int self = MyApplication.getInstance().getLoginUserId();

        // 若是自己，并且不是共享类问题的选人，则视为默认选中
        if (selectDefault == self && shareUserId <= 0) {
            isAdminChecked = true;
        }

        if (isAdminChecked) {
            return true;
        }

        // A linear scan where the first match wins; a null array leaves only the self rule above.
        if (defaultInfo != null) {
            int len = defaultInfo.length;
            for (int i = 0; i <= len - 1; i++) {
                if (defaultInfo[i] == selectDefault) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A non-static inner class, so the video room branch creates it with this.new. In the
     * non-select layout checkboxArea, deptInfoArea and checkBox stay null, and video rooms fill
     * only nameTV.
     */
    public class DeptViewHolder {
        public RelativeLayout checkboxArea;
        public RelativeLayout deptInfoArea;
        public TextView nameTV;
        public TextView staffnoTV;
        public View deptDivider;
        public CheckBox checkBox;
    }

    /**
     * box is found only in the select layout and is touched only when isSelectMode is true.
     */
    public class StaffViewHolder {
        public ImageView portraitIV;
        public ImageView statusIV;// 在线状态
        public TextView nameTV;
        public TextView depTV;
        public TextView postTV;
        public CheckBox box;
    }

    /**
     * Returns the live map; entries added by callers show only after notifyDataSetChanged makes
     * the rows bind again.
     */
    public Map<Integer, PresenceType> getUserStatus() {
        return userStatus;
    }

    /**
     * Only department rows in select mode call these methods, and they use the listener without a
     * null check, so it must be set before those rows can be tapped.
     */
    public interface onItemViewClickListener {
        void onInfoClick(int position);

        void onCheckboxClick(int position, View view);
    }
}
