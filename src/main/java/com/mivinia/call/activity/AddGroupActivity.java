/*
 * Lets the user browse the local department tree and pick members for one of several purposes
 * chosen by the "mode" extra: inviting to a group, creating a group, forwarding a message, or just
 * returning a selection. The static start helpers pack mode, group id and a uid list into the
 * Intent, and onCreate unpacks them. Tapping a department drills down: mModelList is refilled with
 * its child departments and then its members, and the breadcrumb mMenuList is rebuilt. Typing in
 * the search box switches the list to keyword results. Selection changes go out as EventBus toggle
 * events, and the chosen members are held in selectMemberList, which both adapters share.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Model;
import com.bumptech.glide.Glide;
import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.adapter.GroupMenuAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请用户到群、发起群组
 */
public class AddGroupActivity extends BaseActivity {

    public final static String TAG = "AddGroupActivity";

    private static final int MODE_JOIN_GROUP = 0; // 邀请用户到群
    private static final int MODE_CREATE_GROUP = 1; // 发起群组
    public static final int MODE_CREATE_GROUP_SELECT = 2; // 发起群组
    private static final int MODE_JUST_SELECT = 3; // 用于Activity返回result使用
    private static final int MODE_FORWARD_MESSAGE = 4; // 转发消息
    /**
     * Values for the "modeId" extra read into mModeId.
     */
    public static final int MODE_ID_USERID = 0;
    public static final int MODE_ID_USER_ID = 1;
    /**
     * Set once in onCreate from the "mode" extra, defaulting to MODE_CREATE_GROUP; findViewById
     * uses it to decide which selection strip is visible.
     */
    private int mode;

    private Activity context;

    private String mTitle;
    private String mGroupId;
    /**
     * Ids from the "uids" extra. Every list load and every search marks members whose userId is in
     * here as disabled. It is never null, because a missing extra becomes an empty list.
     */
    private List<String> inputUids;
    /**
     * Department whose contents are currently listed; clearing the search box reloads it.
     */
    private String nowid;
    /**
     * 0: id 1: user_id  默认为0
     */
    private int mModeId = 0;
    private String currentUserId;

    private GroupMenuAdapter mMenuAdapter;
    /**
     * Breadcrumb path of departments shown in mTopMenuListView; index 0 is the top entry and
     * onMenuClick never removes it.
     */
    private List<DepartmentItem> mMenuList = new ArrayList<>();

    private AddGroupAdapter mGroupAdapter;
    /**
     * Mixed rows of DepartmentItem and DepartmentMemberBean; the item click handler dispatches on
     * each row's exact class.
     */
    private List<Model> mModelList = new ArrayList<>();

    private RecyclerAdapter mTopAdapter;
    /**
     * Replaced in onCreate by the list from SelectContactManager; that same object is handed to
     * both mTopAdapter and mGroupAdapter.
     */
    private List<DepartmentMemberBean> selectMemberList = new ArrayList<>();

    LinearLayoutManager mLayoutManagerSel;

    @BindView(R.id.top_search)
    RecyclerView mTopRecyclerView;
    @BindView(R.id.top_menu)
    HorizontalListView mTopMenuListView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_layout)
    LinearLayout searchLl;
    @BindView(R.id.search_keyword)
    EditText mSearchView;

    private Context mContext;

    /**
     * Opens in MODE_JUST_SELECT with the given ids (none when the array is null); unlike start, it
     * does not append the current user. NEW_TASK is added only for a non-Activity context, which
     * needs it to start an activity.
     */
    public static void startSelect(Context context, String[] stringArray, int modeId) {
        Intent starter = new Intent(context, AddGroupActivity.class);
        starter.putExtra("mode", MODE_JUST_SELECT);
        ArrayList<String> uids = new ArrayList<>();
        if (stringArray != null)
            Collections.addAll(uids, stringArray);
        starter.putExtra("uids", uids.toArray(new String[uids.size()]));
        starter.putExtra("modeId", modeId);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Same extras as startSelect, but started for a result so the caller receives it under
     * requestCode.
     */
    public static void startActivity(Activity context, String[] stringArray, int modeId, int requestCode) {
        Intent starter = new Intent(context, AddGroupActivity.class);
        starter.putExtra("mode", MODE_JUST_SELECT);
        ArrayList<String> uids = new ArrayList<>();
        if (stringArray != null)
            Collections.addAll(uids, stringArray);
        starter.putExtra("uids", uids.toArray(new String[uids.size()]));
        starter.putExtra("modeId", modeId);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Create-group mode with no preset ids; start still appends the current user's id.
     */
    public static void start(Context context) {
        start(context, null, (String[]) null, MODE_CREATE_GROUP);
    }

    public static void startCreateGroup(Context context, String[] userIds) {
        start(context, null, userIds, MODE_CREATE_GROUP);
    }

    /**
     * 转发消息
     */
    public static void startForwardMessage(Context context) {
        Intent starter = new Intent(context, AddGroupActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("mode", MODE_FORWARD_MESSAGE);

        // uids holds only the current user, so only that member is disabled in the lists.
        ArrayList<String> uids = new ArrayList<>();
        String currentUserId = AppUtils.getUserId();
        starter.putExtra("currentUserId", currentUserId);
        if (!uids.contains(currentUserId)) {
            uids.add(currentUserId);
        }
        starter.putExtra("uids", uids.toArray(new String[0]));
        context.startActivity(starter);
    }

    public static void start(Context context, String groupId, String[] uid) {
        start(context, groupId, uid, MODE_JOIN_GROUP);
    }

    /**
     * @param context
     * @param groupId
     * @param uid
     * @param mode
     */
    private static void start(Context context, String groupId, String[] uid, int mode) {
        // Always adds NEW_TASK, so any Context can call it. The current user's id is appended only
        // if it is absent, e.g. uid {"a"} becomes {"a", current} while {"a", current} stays as is.
        Intent starter = new Intent(context, AddGroupActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("groupId", groupId);

        starter.putExtra("mode", mode);

        ArrayList<String> uids = new ArrayList<>();
        if (uid != null)
            Collections.addAll(uids, uid);
        String currentUserId = AppUtils.getUserId();
        starter.putExtra("currentUserId", currentUserId);
        if (!uids.contains(currentUserId))
            uids.add(currentUserId);

        starter.putExtra("uids", uids.toArray(new String[uids.size()]));
        context.startActivity(starter);
    }

    /**
     * 发起群聊
     *
     * @param activity
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        startActivityForResult(activity, requestCode, null, null, MODE_CREATE_GROUP_SELECT);
    }

    /**
     * @param activity
     * @param requestCode
     * @param groupId
     * @param uid
     */
    public static void startActivityForResult(Activity activity, int requestCode, String groupId, String[] uid, int mode) {
        // Adds no NEW_TASK flag, since the calling Activity waits for the result; otherwise it
        // builds the same extras as the private start.
        Intent starter = new Intent(activity, AddGroupActivity.class);
        starter.putExtra("groupId", groupId);

        starter.putExtra("mode", mode);

        ArrayList<String> uids = new ArrayList<>();
        if (uid != null)
            Collections.addAll(uids, uid);

        String currentUserId = AppUtils.getUserId();
        starter.putExtra("currentUserId", currentUserId);
        if (!uids.contains(currentUserId))
            uids.add(currentUserId);

        starter.putExtra("uids", uids.toArray(new String[uids.size()]));
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_group);
        // The @BindView fields stay null until this bind call fills them.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {
        // The title falls back to "添加联系人" when the Intent has no "title" extra.
        setTopTitle(true, "返回", mTitle != null ? mTitle : "添加联系人", false, "通讯录");

        // Just-select mode hides the top avatar strip and shows the bottom widget; every other
        // mode does the reverse.
        if (mode == MODE_JUST_SELECT) {
            mTopRecyclerView.setVisibility(View.GONE);
        }
        BottomSelectedWidget mSelectedLayout = (BottomSelectedWidget) this.findViewById(R.id.mSelectedLayout);
        mSelectedLayout.setVisibility(mode == MODE_JUST_SELECT ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mode and mTitle are read by findViewById, so the extras are unpacked here before
        // super.onCreate.
        mTitle = getIntent().getStringExtra("title");
        mGroupId = getIntent().getStringExtra("groupId");
        String[] temp = getIntent().getStringArrayExtra("uids");
        if (temp == null)
            temp = new String[0];
        inputUids = Arrays.asList(temp);
        mode = getIntent().getIntExtra("mode", MODE_CREATE_GROUP);
        currentUserId = getIntent().getStringExtra("currentUserId");
        mContext = this;
        mModeId = getIntent().getIntExtra("modeId", 0);
        // Discards the field's initial empty list in favour of the manager's list.
        selectMemberList = SelectContactManager.INSTANCE.getList();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The left button goes through onBackPressed, so it walks up the breadcrumb; the right
        // button closes at once.
        top_rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        top_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps up one breadcrumb level before leaving. For example, with path [root, A, B] (size
        // 3), onMenuClick(1) trims it to [root, A] and lists A; with one entry or none, the
        // activity closes.
        if (mMenuList.size() <= 1) {
            super.onBackPressed();
        } else {
            onMenuClick(mMenuList.size() - 2);
        }
    }


    @Override
    public void onPause() {
        // Events are received only between onResume and onPause, so a paused screen ignores
        // confirm and refresh events.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void processLogic() {
        context = this;

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the breadcrumb and the department shown before searching;
                // any text hides the breadcrumb and lists the keyword matches.
                if (TextUtils.isEmpty(s)) {
                    mTopMenuListView.setVisibility(View.VISIBLE);
                    getDataByIdFromDB(nowid);
                } else {
                    mTopMenuListView.setVisibility(View.GONE);
                    getDataByKeWord(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManagerSel = new LinearLayoutManager(context);
        mLayoutManagerSel.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopRecyclerView.setLayoutManager(mLayoutManagerSel);

        // Horizontal strip of selected members' avatars, with rounded corners of radius 3;
        // placeholder and error images are chosen by the member's sex.
        mTopAdapter = new RecyclerAdapter<DepartmentMemberBean>(context, this.selectMemberList) {
            @Override
            protected int getLayoutIdType(int viewType) {
                return R.layout.add_group_list_item;
            }

            @Override
            protected void bindData(final RecyclerViewHolder holder, DepartmentMemberBean item, int position) {
                Glide.with((Activity) AddGroupActivity.this.context)
                        .load(item.portraitUri).fitCenter()
                        .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                        .error(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                        .dontAnimate().transform(new GlideRoundTransform(AddGroupActivity.this.context, 3))
                        .into((ImageView) holder.findViewById(R.id.image));
            }
        };
        mTopAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Tapping an avatar posts a toggle with false, i.e. a deselect request for that
                // member.
                EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(false, selectMemberList.get(pos)));
                onSelectItemChanged();
            }
        });

        mTopRecyclerView.setAdapter(mTopAdapter);

        // The adapter gets the mModelList reference itself, so the loaders mutate that list and
        // then call notifyDataSetChanged.
        mGroupAdapter = new AddGroupAdapter(context, mModelList);
        mGroupAdapter.setSelectMemberList(this.selectMemberList);

        mGroupAdapter.setOnDepartClickListener(new AddGroupAdapter.OnDepartClickListener() {
            @Override
            public void toggle(DepartmentItem bean, boolean isSelected) {
                onSelectItemChanged();
            }
        });


        mGroupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // The exact class is compared, so only plain DepartmentItem rows drill down; every
                // other row is cast to DepartmentMemberBean.
                if (mModelList.get(pos).getClass() == DepartmentItem.class) {
                    final DepartmentItem bean = (DepartmentItem) mModelList.get(pos);
                    getDataByIdFromDB(bean.id);
                    // Lists the tapped department's children, then rebuilds the breadcrumb from
                    // its parent chain.
                    setTopMenuData(bean.id);
                } else {
                    DepartmentMemberBean bean = (DepartmentMemberBean) mModelList.get(pos);

                    // Disabled members do nothing when tapped. Otherwise the flag is true when the
                    // member is not yet in the manager's list, so a tap selects an unselected
                    // member and deselects a selected one.
                    if (!CheckBoxHelper.INSTANCE.isCheckboxDisable(bean)) {
                        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(!SelectContactManager.INSTANCE.getList().contains(bean), bean));
                        onSelectItemChanged();
                    }
                }

            }
        });
        mRecyclerView.setAdapter(mGroupAdapter);

        addHspiteLine(mRecyclerView);
        // setTopMenu loads the first data through getDataByIdFromDB, which notifies mGroupAdapter,
        // so it has to run after that adapter is created.
        setTopMenu();
    }

    public void onSelectItemChanged() {

    }

    /**
     * With no root department in the database, both the list and the breadcrumb stay empty.
     */
    private void setTopMenu() {
        mMenuAdapter = new GroupMenuAdapter(context, mMenuList);
        mTopMenuListView.setAdapter(mMenuAdapter);
        mTopMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuClick(position);
            }
        });

        DepartmentItem root = DaoUtils.getInstance().getRootDepartment();
        if (root != null) {
            String id = root.id;
            DepartmentItem depart = DaoUtils.getInstance().getDepartmentDetailById(id);
            getDataByIdFromDB(depart.id);
            setTopMenuData(depart.id);
        }
    }

    private void onMenuClick(int position) {
        // Drops every entry after position, from the end backwards, and never touches index 0. For
        // example, with size 4 and position 1, indexes 3 and then 2 are removed, leaving [0, 1].
        for (int i = mMenuList.size() - 1; i > 0; i--) {
            if (i > position)
                mMenuList.remove(i);
        }
        mMenuAdapter.notifyDataSetChanged();
        // Passes the summed width of all breadcrumb items to scrollTo.
        mTopMenuListView.scrollTo(setListViewHeightBasedOnChildren(mTopMenuListView));

        getDataByIdFromDB(mMenuList.get(position).id);
    }

    /**
     * Replaces the whole breadcrumb with the chain that getAllParentDepartmentItems returns for
     * id.
     */
    private void setTopMenuData(String id) {
        List<DepartmentItem> list = DaoUtils.getInstance().getAllParentDepartmentItems(id);
        mMenuList.clear();
        mMenuList.addAll(list);
        mMenuAdapter.notifyDataSetChanged();
        mTopMenuListView.scrollTo(setListViewHeightBasedOnChildren(mTopMenuListView));
    }

    /**
     * 根据通讯录id 从数据库中获取数据
     *
     * @param id
     */
    private void getDataByIdFromDB(String id) {
        // Recorded so that clearing a search can return to this department.
        this.nowid = id;
        mModelList.clear();

        // Child departments are added first and members after them; an empty or null result from
        // either query adds nothing.
        List<DepartmentItem> list = DaoUtils.getInstance().getDirectChildDepartmentsById(id);
        if (list != null && !list.isEmpty()) {
            mModelList.addAll(list);
        }
        List<DepartmentMemberBean> listErji = DaoUtils.getInstance().getUserList(id);
        if (listErji != null && !listErji.isEmpty()) {
            for (int i = 0; i < listErji.size(); i++) {
                DepartmentMemberBean userBean = listErji.get(i);
                // The disabled flag is recomputed on every load from inputUids.
                userBean.setDisable(inputUids.contains(userBean.userId));
            }
            mModelList.addAll(listErji);
        }
        mGroupAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 根据搜索条件 从数据库中获取数据
     *
     * @param keyword
     */
    private void getDataByKeWord(String keyword) {
        // Search results list members first and departments after them, the opposite order to
        // getDataByIdFromDB.
        keyword = keyword.trim();
        mModelList.clear();
        List<DepartmentMemberBean> listErji = DaoUtils.getInstance().getUserListByWord(keyword);
        if (listErji != null && !listErji.isEmpty()) {
            for (int i = 0; i < listErji.size(); i++) {
                DepartmentMemberBean userBean = listErji.get(i);
                userBean.setDisable(inputUids.contains(userBean.userId));
            }
            mModelList.addAll(listErji);
        }
        List<DepartmentItem> listDepartmentItem = DaoUtils.getInstance()
                .getDepartmentByKeyword(keyword);
        if (!ListUtils.isEmpty(listDepartmentItem)) {
            mModelList.addAll(listDepartmentItem);
        }
        mGroupAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Returns the total width of all adapter items, or 0 when there is no adapter. Each item is
     * inflated anew with a null convertView and measured with spec 0 (UNSPECIFIED) in both
     * directions, so it reports its natural width.
     */
    public int setListViewHeightBasedOnChildren(HorizontalListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalWitdh = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalWitdh += listItem.getMeasuredWidth(); // 统计所有子项的总宽度
        }
        return totalWitdh;
    }

    /**
     * A confirm event closes this screen; MAIN delivers it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleConfirm result) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleRefresh result) {
        // Redraws the current rows, for example after a selection changes elsewhere, without
        // querying the database again.
        mGroupAdapter.notifyDataSetChanged();
    }
}
