/*
 * Creates or edits a custom contact group, or picks members from it when opened in select mode.
 * findViewById reads the "group" and "mIsSelectMode" extras, and a present group means edit mode.
 * It builds the indexed member list with the group-name header above it, and setListener and
 * processLogic rely on the views and header adapter it creates. mOriginList holds every member.
 * mList is the filtered copy shown by mAdapter, and filterByKeyword rebuilds it. mSelectedUids
 * mirrors the member ids sent on save. Changes from the contact chooser and the shared selection
 * arrive as EventBus events while the activity is registered.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.CustomGroupDetailResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.model.CustomGroupInfo;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;
import com.mivinia.call.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerGroupEditActivity extends BaseActivity {
    private IndexableLayout mIndexableLayout;
    private TextView mNameView;
    private SearchView mSearchView;

    private CustomerGroupEditAdapter mAdapter;
    private MyHeaderAdapter mHeaderAdapter;
    /**
     * Member ids sent with the save request, joined by commas. renderUI rebuilds it from
     * mOriginList, the chooser event replaces it, and removeUser edits it.
     */
    private List<String> mSelectedUids = new ArrayList<>();
    /**
     * Display list handed to mAdapter. filterByKeyword refills it from mOriginList before
     * notifying the adapter.
     */
    private List<UserBean> mList = new ArrayList<>();
    /**
     * Full member list that every filter and count is computed from.
     */
    private List<UserBean> mOriginList = new ArrayList<>();
    private String mTmpGroupName;
    private CustomGroupInfo mGroupInfo;
    /**
     * True only when the intent carried a group. It picks the success message after saving.
     */
    private boolean mIsInEditMode = false;
    /**
     * Stays null when no group was passed, and is sent as-is to createOrUpdateCustomGroup.
     */
    private String mGroupId;

    private boolean mIsSelectMode;

    /**
     * Same as the overload below with select mode off.
     */
    public static void start(Activity context, CustomGroupInfo groupInfo) {
        start(context, groupInfo, false);
    }

    /**
     * 打开组页面，可选择是否为选择人员模式
     */
    public static void start(Activity context, CustomGroupInfo groupInfo, boolean isSelectMode) {
        // These extra keys must match those read in findViewById. The group travels as a
        // Serializable extra.
        Intent intent = new Intent(context, CustomerGroupEditActivity.class);
        intent.putExtra("group", groupInfo);
        intent.putExtra("mIsSelectMode", isSelectMode);
        context.startActivity(intent);
    }

    /**
     * 是不是编辑组，则不是添加组
     */
    private boolean isInEditMode() {
        return mIsInEditMode;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the @Subscribe handlers below to
        // the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.contact_activity_customer_group_edit);
    }


    @Override
    protected void findViewById() {
        mGroupInfo = (CustomGroupInfo) getIntent().getSerializableExtra("group");
        mIsInEditMode = (mGroupInfo != null);
        if (mGroupInfo != null) {
            mGroupId = mGroupInfo.getGroupId();
            // A null member list becomes an empty one, so the addAll calls and later loops need no
            // null checks.
            if (mGroupInfo.getMembers() == null) {
                mGroupInfo.setMembers(new ArrayList<UserBean>());
            }
            mOriginList.addAll(mGroupInfo.getMembers());
            mList.addAll(mOriginList);
        }
        mIsSelectMode = getIntent().getBooleanExtra("mIsSelectMode", false);
        String title;
        // Add mode gets an empty group so renderUI can read its name and the header has a data
        // item.
        if (mGroupInfo == null) {
            // add mode
            mGroupInfo = new CustomGroupInfo();
            mGroupInfo.setMembers(new ArrayList<UserBean>());
            title = "添加自定义组";
        } else {
            // edit mode
            title = mGroupInfo.getName();
        }

        setTopTitle(true, "返回", title,
                false, "保存");

        //当页面是选择人员时，显示确定
        BottomSelectedWidget mSelectedLayout = (BottomSelectedWidget) findViewById(R.id.mSelectedLayout);
        mSelectedLayout.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
        // In select mode the save button is hidden with INVISIBLE, which keeps its space in the
        // top bar.
        if (mIsSelectMode && checkNotNull(top_tv_right, "top_tv_right")) {
            top_tv_right.setVisibility(View.INVISIBLE);
        }

        // setup indexableLayout
        mIndexableLayout = (IndexableLayout) findViewById(R.id.indexable_layout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mIndexableLayout.setLayoutManager(mLayoutManager);
        mIndexableLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.spiteColor)));
        // init index layout
        mAdapter = new CustomerGroupEditAdapter(mContext);
        mIndexableLayout.setAdapter(mAdapter);

        // The mode is set before the data so the first bind already draws checkboxes correctly.
        mAdapter.setSelectMode(mIsSelectMode);
        mAdapter.setOnCheckboxClickListener(new OnCheckboxClickListener<UserBean>() {
            @Override
            public void toggle(UserBean data, int pos, boolean isSelected) {
                onToggle(data, pos, isSelected);
            }
        });
        // The adapter is given mList, which filterByKeyword clears and refills before calling
        // notifyDataSetChanged.
        mAdapter.setDatas(mList);

        // setup OverlayView
        mIndexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.app_theme_color));
        mIndexableLayout.setCompareMode(IndexableLayout.MODE_FAST);
        mIndexableLayout.showAllLetter(false);
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserBean entity) {
                UserDetailActivity.start(mContext, entity.id);
            }
        });
        // Removing members by long press is offered only outside select mode.
        if (!mIsSelectMode) {
            mAdapter.setOnItemContentLongClickListener(new IndexableAdapter.OnItemContentLongClickListener<UserBean>() {
                @Override
                public boolean onItemLongClick(View v, int originalPosition, int currentPosition, final UserBean entity) {
                    // originalPosition refers to the filtered list, not mOriginList
                    showDelDialog(mOriginList.indexOf(entity));
                    return true;
                }
            });
        }

        List<CustomGroupInfo> headerDatas = new ArrayList<>();
        headerDatas.add(mGroupInfo);
        // A single data item makes the header render exactly one row. The add button stores the
        // typed name first, because a re-created header refills its field from mGroupName. It then
        // opens the chooser with the current member ids preselected.
        mHeaderAdapter = new MyHeaderAdapter(null, null, headerDatas,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHeaderAdapter.mGroupName = mNameView.getText().toString();
                        String[] uids = new String[mSelectedUids.size()];
                        mSelectedUids.toArray(uids);
                        ChooseContactActivity.startSelectUsers(mContext, uids, true);
                    }
                });
        mIndexableLayout.addHeaderAdapter(mHeaderAdapter);

        mSearchView = (SearchView) findViewById(R.id.searchView);
        // Every edit refilters the list and scrolls back to the top.
        mSearchView.mKeyWordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterByKeyword(s.toString(), true);
            }
        });

    }

    /**
     * Reapplies the current search text without scrolling. Used after the member data changes.
     */
    private void filterByKeyword() {
        filterByKeyword(mSearchView.mKeyWordView.getText().toString(), false);
    }

    /**
     * A blank or whitespace-only keyword keeps every member. Otherwise a member is kept when its
     * nickname contains the trimmed keyword, case-sensitively. For example, " Li " becomes "Li",
     * which keeps "Li Wei" but drops "Alice".
     */
    private void filterByKeyword(String keyword, boolean scrollTop) {
        if (mOriginList != null) {
            final String s = keyword.trim();
            mList.clear();
            for (UserBean data : mOriginList) {
                if (!TextUtils.isEmpty(s) && !data.nickname.contains(s)) {
                    continue;
                }
                mList.add(data);
            }
            mAdapter.notifyDataSetChanged();
            if (scrollTop) {
                mIndexableLayout.getRecyclerView().scrollToPosition(0);
            }
        }
    }


    private void onToggle(UserBean data, int pos, boolean isSelected) {
        // Posts the toggle with the member converted to the shared selection's type, so the
        // selection elsewhere can be updated.
        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(isSelected, data.convertToDepartmentMemberBean()));
    }

    /**
     * Asks for confirmation. The user is removed only after the positive button is pressed.
     */
    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerGroupEditActivity.this);
        builder.setTitle("提示");
        builder.setMessage("是否将用户移出组");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeUser(position);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Removes the user from the full list, refilters the displayed list, then drops the id from
     * mSelectedUids so the next save leaves the user out.
     */
    private void removeUser(final int position) {
        final UserBean bean = mOriginList.get(position);
        mOriginList.remove(position);
        filterByKeyword();
        mSelectedUids.remove(bean.id);
    }

    private void mockData() {
        List<UserBean> beans = mOriginList;
        for (int i = 0; i < 10; i++) {
            beans.add(genMockUserBean("GG", i));
            beans.add(genMockUserBean("DD", i));
            beans.add(genMockUserBean("#@", i));
            beans.add(genMockUserBean("$@", i));
            beans.add(genMockUserBean("EE", i));
        }
    }

    @NonNull
    private UserBean genMockUserBean(String namePrefix, int i) {
        UserBean bean = new UserBean();
        bean.id = "id " + i;
        bean.nickname = namePrefix + " name " + i;
        bean.dutyName = "duty " + i;
        return bean;
    }

    @Override
    protected void setListener() {
        if (checkNotNull(top_tv_right, "top_tv_right")) {
            top_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不可频繁点击保存
                    top_tv_right.setEnabled(false);
                    saveData();
                }
            });
        }
    }

    private void saveData() {
        // The name is trimmed, so a name made only of spaces counts as empty.
        String name = mNameView.getText().toString().trim();
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtils.show("组名不能为空");
            top_tv_right.setEnabled(true);
        } else {
            // Ids are joined with commas, for example ["a","b"] becomes "a,b", and an empty list
            // gives an empty string.
            final String uids = TextUtils.join(",", mSelectedUids);
            LoadDialog.show(mContext);
            APIUtils.getInstance().createOrUpdateCustomGroup(mGroupId, name, uids, new BaseModelCallback<BaseResponse>(BaseResponse.class) {
                @Override
                public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                    super.onSuccess(baseResponse, call, response);
                    // The screen reports success and closes only when this check returns false.
                    if (!AppUtils.showApiSucceedErrorToast(baseResponse)) {
                        ToastUtils.show(isInEditMode() ? "修改成功" : "创建成功");
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppUtils.showApiErrorToast();
                }

                @Override
                public void onAfter(BaseResponse baseResponse, Exception e) {
                    super.onAfter(baseResponse, e);
                    // The button is re-enabled and the loading dialog dismissed here rather than
                    // in onSuccess or onError.
                    if (checkNotNull(top_tv_right, "top_tv_right")) {
                        top_tv_right.setEnabled(true);
                    }
                    LoadDialog.dismiss(mContext);
                }
            });
        }
    }

    @Override
    protected void processLogic() {
        // Draws the header name, selection state and list from the data gathered in findViewById.
        renderUI();
    }

    private void loadGroupInfoData() {
        LoadDialog.show(mContext);
        APIUtils.getInstance().getCustomGroupDetail(mGroupId, new BaseModelCallback<CustomGroupDetailResponse>(CustomGroupDetailResponse.class) {
            @Override
            public void onSuccess(CustomGroupDetailResponse customGroupListResponse, Call call, Response response) {
                super.onSuccess(customGroupListResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(customGroupListResponse)) {
                    mGroupInfo = customGroupListResponse.getData();
                    renderUI();
                }
            }

            @Override
            public void onCacheSuccess(CustomGroupDetailResponse customGroupListResponse, Call call) {
                super.onCacheSuccess(customGroupListResponse, call);
                mGroupInfo = customGroupListResponse.getData();
                renderUI();
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppUtils.showApiErrorToast();
            }

            @Override
            public void onAfter(CustomGroupDetailResponse customGroupListResponse, Exception e) {
                super.onAfter(customGroupListResponse, e);
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * Rebuilds mSelectedUids from the members and pushes the group name to the header. In select
     * mode it marks each member checked exactly when the shared selection contains its converted
     * form. It then refilters the display list.
     */
    private void renderUI() {
        //selected uids
        mSelectedUids.clear();
        for (UserBean bean : mOriginList) {
            mSelectedUids.add(bean.id);
        }
        // The header copies mGroupName into its text field only when its view holder is created.
        mHeaderAdapter.mGroupName = mGroupInfo.getName();

        //选中人员的状态修改
        if (mIsSelectMode) {
            for (UserBean bean : mOriginList) {
                if (SelectContactManager.INSTANCE.getList().contains(bean.convertToDepartmentMemberBean())) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
            }
        }

        filterByKeyword();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventManager.OnRNAddressBookSelectResult2 event) {
        // Chooser results apply only outside select mode. The comma-separated ids, for example
        // "a,b", become ["a","b"], replace the current id list, and are then loaded as the new
        // members.
        if (!mIsSelectMode && event != null && event.uids != null) {
            String[] uids = TextUtils.split(event.uids, ",");
            mSelectedUids.clear();
            mSelectedUids.addAll(Arrays.asList(uids));
            renderSelectedUsersList(uids);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleRefresh event) {
        // Re-renders so the checkboxes follow the shared selection after it changes.
        renderUI();
    }

    /**
     * Looks up users on a background task, then replaces mOriginList and refilters on the main
     * thread, where the adapter's data may change.
     */
    private void renderSelectedUsersList(final String[] uids) {
        if (uids != null) {
            LoadDialog.show(mContext);
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    final List<UserBean> tmpList = new ArrayList<>();
                    for (String uid : uids) {
                        // Each id is looked up in the local database, and the resulting members
                        // keep the order of the ids.
                        UserBean user = new UserBean().convertFromDepartmentMemberBean(DaoUtils.getInstance().getUserById(uid));
                        tmpList.add(user);
                    }

                    TaskScheduler.executeInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadDialog.dismiss(mContext);
                            mOriginList.clear();
                            mOriginList.addAll(tmpList);
                            filterByKeyword();
                        }
                    });
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleConfirm event) {
        // Confirming closes the screen with RESULT_OK only in select mode.
        if (mIsSelectMode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Header row above the member list that holds the group-name field. Outside select mode it
     * also holds the add-member button and the member count.
     */
    class MyHeaderAdapter extends IndexableHeaderAdapter<CustomGroupInfo> {
        /**
         * Fixed view type returned for the header row.
         */
        private static final int TYPE = 2;
        public String mGroupName;
        private View.OnClickListener mOnAddBtnClickListener;

        public MyHeaderAdapter(String index, String indexTitle, List<CustomGroupInfo> datas, View.OnClickListener onClickListener) {
            super(index, indexTitle, datas);
            mOnAddBtnClickListener = onClickListener;
        }

        @Override
        public int getItemViewType() {
            return TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View itemView;
            VH holder = null;
            // The select-mode layout gets no add-button listener. mNameView is reassigned each
            // time a header holder is created, so saveData reads the field currently shown.
            if (mIsSelectMode) {
                itemView = LayoutInflater.from(CustomerGroupEditActivity.this).inflate(R.layout.contact_header_customer_group_edit_select_mode, parent, false);
                holder = new VH(itemView);

                holder.mGroupNameView.setText(mGroupName);
                mNameView = holder.mGroupNameView;
            } else {
                itemView = LayoutInflater.from(CustomerGroupEditActivity.this).inflate(R.layout.contact_header_customer_group_edit, parent, false);
                holder = new VH(itemView);

                holder.mGroupNameView.setText(mGroupName);
                holder.mAddUserBtn.setOnClickListener(mOnAddBtnClickListener);
                mNameView = holder.mGroupNameView;
            }
            return holder;
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CustomGroupInfo entity) {
            if (!mIsSelectMode) {
                final TextView countView = (TextView) holder.itemView.findViewById(R.id.member_count);
                // The count comes from the full list, not the filtered one. For example, 5 members
                // with a search showing 2 still display "成员(5)".
                countView.setText(String.format("成员(%s)", mOriginList.size()));
            }
        }

        /**
         * Holds the group-name field and the add-member button, both looked up by id.
         */
        private class VH extends RecyclerView.ViewHolder {
            private TextView mGroupNameView;
            private View mAddUserBtn;

            public VH(View itemView) {
                super(itemView);
                mGroupNameView = (TextView) itemView.findViewById(R.id.group_name);
                mAddUserBtn = itemView.findViewById(R.id.add_member);
            }
        }
    }
}
