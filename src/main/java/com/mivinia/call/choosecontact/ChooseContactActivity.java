/*
 * Shows a contact picker: a list of the signed-in user's recent contacts, a search over department
 * members and departments, and header rows that open other pickers. The current selection lives in
 * the SelectContactManager.INSTANCE singleton. onCreate seeds it, list taps and checkbox toggles
 * change it through EventBus events, and onDestroy releases it. Both adapters read the singleton's
 * list, so an OnToggleRefresh event only has to redraw them. An OnToggleConfirm event runs
 * onClickOK, which turns the selected ids into a result according to the launch mode: it returns
 * or posts them, forwards a message to the first id, opens a private chat, or creates or joins a
 * group through the API.
 */
package com.mivinia.call.choosecontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.talrira.im.view.BottomSelectedWidget;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.DepartmentMemberBeanUtil;
import com.mivinia.call.R;
import com.mivinia.call.activity.AddGroupActivity;
import com.mivinia.call.activity.CustomerGroupListActivity;
import com.mivinia.call.activity.FavoriteContactsActivity;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.adapter.UserAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.JoinGroupResponse;
import com.mivinia.call.api.JoinGroupResponse20170222;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.model.JoinGroupData20170222;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.event.CallEventManager;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.widget.RecycleViewDivider;
import com.mivinia.call.widget.SearchView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the three header rows in the contact list; the other
 * views get their own anonymous listeners.
 */
public class ChooseContactActivity extends BaseActivity implements View.OnClickListener{
    BottomSelectedWidget mSelectedLayout;
    /**
     * Launch modes read from the "mode" extra. When the extra is absent, onCreate falls back to
     * MODE_CREATE_GROUP.
     */
    private static final int MODE_JOIN_GROUP = 0, MODE_CREATE_GROUP = 1, MODE_CREATE_GROUP_SELECT = 2,
            MODE_JUST_SELECT = 3, MODE_FORWARD_MESSAGE = 4;
    private int mode;
    private Activity context;
    public final static String TAG = "ChooseContactActivity";


    RecyclerView recyclerview;

    ImageView topIvLeft;
    ImageView topIvRight;
    TextView topTvLeft;
    TextView topTvTitle;
    LinearLayout topRlLeft;
    Unbinder unbinder;
    SearchView searchView;
    private UserAdapter userAdapter;
    private List<UserBean> userList = new ArrayList<>();
    private List<UserBean> mOriginUserList = new ArrayList<>();
    LinearLayout group;
    LinearLayout customerGroupLayout;
    LinearLayout frequentContact;

    private List<String> inputUids;
    /**
     * When true, the preselected uids are not passed to appendDisableUids. initSelectData still
     * marks their records disabled either way.
     */
    private boolean mIsUsersUnDisable;//是不是都非禁用状态

    /**
     * Being static, it outlives any one activity instance and is shared by all of them; initData
     * clears it and refills it each time it runs.
     */
    public static List<DepartmentMemberBean> memberList = new ArrayList<>();
    //加群界面(搜索添加列表)
    RecyclerView searchList;

    //-----------search-----------
    private AddGroupAdapter mGroupAdapter;
    EditText mSearchView;

    private String currentUserId;
    LinearLayoutManager mLayoutManagerSel;
    LinearLayout callStatusBar;
    /**
     * Values for the "modeId" extra. The chosen value is handed to
     * DepartmentMemberBeanUtil.getUIDList and AddGroupActivity.startSelect, which decide which id
     * field to use. Every start helper in this class passes MODE_ID_USER_ID; startActivity passes
     * none, so the default MODE_ID_USERID applies.
     */
    public static final int MODE_ID_USERID = 0;
    public static final int MODE_ID_USER_ID = 1;
    private int mModeId = MODE_ID_USERID;

    /**
     * Rows of the search list. getDataByKeWord fills it with DepartmentMemberBean rows first and
     * DepartmentItem rows after them, and the item click handler branches on the row's class.
     */
    private List<Model> mModelList = new ArrayList<>();

    /**
     * Rebuilds the static memberList from every stored UserBean of the signed-in user that has a
     * department record, and copies that record's profile fields onto the bean. The visible list
     * comes from a second query limited to that user's 20 most recent entries by time. Runs from
     * findViewById and again on every onResume.
     */
    private void initData() {
        memberList.clear();
        List<UserBean> prolist = new Select().from(UserBean.class).where("ownerid = ?", AppUtils.getUserId()).orderBy("time desc").execute();
        if (prolist != null) {
            for (UserBean bean : prolist) {
                DepartmentMemberBean bean1 = DaoUtils.getInstance().getUserById(bean.id);
                if (bean1 != null) {
                    bean.dutyName = bean1.dutyName;
                    bean.phone = bean1.phone;
                    bean.email = bean1.email;
                    bean.portraitUri = bean1.portraitUri;
                    bean.empBusinessPhone = bean1.empBusinessPhone;
                    bean.sex = bean1.sex;
                    bean.nickname = bean1.displayName;
                    memberList.add(bean1);
                }
            }
        }

        // Second query for the visible list. Its rows are loaded separately from prolist, so the
        // profile fields copied in the loop above are not what this list is built from.
        List<UserBean> l = new Select().from(UserBean.class).where("ownerid = ?", AppUtils.getUserId()).orderBy("time desc").limit(20).execute();
        mOriginUserList.clear();
        mOriginUserList.addAll(l);
        // An empty keyword keeps every row, so the visible list becomes the full set of up to 20
        // recent entries.
        filterByKeyword("");
    }

    public static void startSelectUsers(Context context, String[] uids) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_JUST_SELECT, null);
    }

    public static void startSelectUsers(Context context, String[] uids, boolean isUsersUnDisable) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_JUST_SELECT, null, isUsersUnDisable);
    }

    public static void startCreateGroup(Context context, String[] uids) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_CREATE_GROUP, null);
    }

    public static void startCreateGroup(Context context, String[] uids, String groupId) {
        startSelect(context, uids, MODE_ID_USER_ID, MODE_CREATE_GROUP, groupId);
    }

    /**
     * Starts the picker with no group id and with isUsersUnDisable false.
     */
    public static void startSelect(Context context, String[] uids, int modeId, int mode, String groupId) {
        startSelect(context, uids, modeId, mode, groupId, false);
    }

    /**
     * A null uids array becomes an empty array extra. Every extra written here is read back under
     * the same key in onCreate.
     */
    public static void startSelect(Context context, String[] uids, int modeId, int mode, String groupId, boolean isUsersUnDisable) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.putExtra("mode", mode);
        final ArrayList<String> uidArray = new ArrayList<>();
        if (uids != null) {
            Collections.addAll(uidArray, uids);
        }
        intent.putExtra("uids", uidArray.toArray(new String[uidArray.size()]));
        intent.putExtra("modeId", modeId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isUsersUnDisable", isUsersUnDisable);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The message travels as a Parcelable extra. onClickOK later reads it back and forwards its
     * content to the first selected contact only.
     */
    public static void startForwardMessage(Context context, Message message) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.putExtra("mode", MODE_FORWARD_MESSAGE);
        intent.putExtra("message", message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds no extras, so onCreate uses its defaults: create-group mode, MODE_ID_USERID, an empty
     * uid list and no group id.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, ChooseContactActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. Both onEvent subscribers run on the main
        // thread.
        EventBus.getDefault().register(this);
        mGroupId = getIntent().getStringExtra("groupId");
        String[] uidArray = getIntent().getStringArrayExtra("uids");
        // Guarantees inputUids is never null, which getDataByKeWord depends on when it calls
        // contains on it.
        if (uidArray == null) uidArray = new String[0];
        inputUids = Arrays.asList(uidArray);
        mIsUsersUnDisable = getIntent().getBooleanExtra("isUsersUnDisable", false);
        mode = getIntent().getIntExtra("mode", MODE_CREATE_GROUP);
        currentUserId = getIntent().getStringExtra("currentUserId");
        this.mContext = this;
        this.mModeId = getIntent().getIntExtra("modeId", MODE_ID_USERID);
        // In create-group mode the signed-in user is put into the selection from the start and
        // marked disabled, so the user stays in the selection and cannot be deselected.
        if (mode == MODE_CREATE_GROUP) {
            List<DepartmentMemberBean> initList = new ArrayList<>();
            DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(AppUtils.getUserId());
            if (bean != null) {
                bean.setDisable(true);
                initList.add(bean);
            }
            SelectContactManager.INSTANCE.initData(initList);
            if (!mIsUsersUnDisable) {
                SelectContactManager.INSTANCE.appendDisableUids(AppUtils.getUserId());
            }
        } else {
            // Every other mode starts the selection without a seed list.
            SelectContactManager.INSTANCE.initData(null);
        }
        // The mode, uid and group fields above are assigned before the base class's onCreate runs,
        // so anything it triggers already sees them.
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. Its main-thread step touches mSelectedLayout and userAdapter,
        // which are assigned in findViewById.
        initSelectData();
        super.setStatusBarColor();
    }

    /**
     * Does nothing and shows no dialog when no uids were passed. Otherwise it looks up each uid's
     * department record off the main thread and skips uids with no record. It then applies the
     * found records on the main thread. The loading dialog covers the whole lookup.
     */
    private void initSelectData() {
        if (!ListUtils.isEmpty(inputUids)) {
            LoadDialog.show(mContext);
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    final List<DepartmentMemberBean> beans = new ArrayList<>();
                    for (String uid : inputUids) {
                        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
                        if (bean != null) {
                            beans.add(bean);
                            bean.setDisable(true);
                        }
                    }
                    TaskScheduler.executeInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadDialog.dismiss(mContext);
                            // The full inputUids list is appended here, including uids that had no
                            // stored record and so were left out of beans.
                            if (!mIsUsersUnDisable) {
                                SelectContactManager.INSTANCE.appendDisableUids(inputUids);
                            }
                            SelectContactManager.INSTANCE.appendData(beans);
                            // The bottom widget is told about the preselected contacts by a direct
                            // call, not through EventBus, so only that widget sees this update.
                            mSelectedLayout.onEvent(new EventManager.OnToggleSelectContactResult(true, beans));
                            userAdapter.notifyDataSetChanged();
                        }
                    });


                }
            });
        }
    }

    /**
     * Keeps the rows whose nickname contains the trimmed keyword, using a case-sensitive match.
     * For example, with nicknames "Anna" and "Ben", the keyword " An " becomes "An" and keeps only
     * "Anna". When mOriginUserList is empty, it returns early and leaves userList and the adapter
     * as they were.
     */
    private void filterByKeyword(String keyword) {
        if (!mOriginUserList.isEmpty()) {
            keyword = keyword.trim();
            userList.clear();
            for (UserBean data : mOriginUserList) {
                if (TextUtils.isEmpty(keyword) || data.nickname.contains(keyword)) {
                    userList.add(data);
                }
            }
            // userAdapter was built on this same userList instance, so refilling the list and
            // notifying is enough; the list never needs to be handed to the adapter again.
            userAdapter.notifyDataSetChanged();
            recyclerview.scrollToPosition(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown. The selection singleton is released last, so the
        // next picker starts only from what its own onCreate seeds.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        SelectContactManager.INSTANCE.release();
    }

    @Override
    public void onResume() {
        // Reloads the recent list each time the screen comes back, for example after returning
        // from a picker opened from the header rows.
        initData();
        super.onResume();

    }

    /**
     * Confirmation arrives as an EventBus event rather than through a click listener here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleConfirm event) {
        onClickOK();
    }

    /**
     * Dispatches on the clicked view's id. The three ids belong to the header rows wired up in
     * findViewById.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.group) {
            // The group picker gets no preselected uids and the same modeId this picker was
            // started with.
            AddGroupActivity.startSelect(mContext, null, mModeId);

        } else if (i == R.id.customer_group_layout) {
            CustomerGroupListActivity.start(this, true);

        } else if (i == R.id.favorite_contact) {
            FavoriteContactsActivity.start(this, true);
        }
    }

    @Override
    protected void addHspiteLine(RecyclerView listview) {
        addHspiteLine(listview, R.color.spiteColor);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_choose_contact);
    }

    @Override
    protected void findViewById() {
        // The views come from R.layout.fragment_choose_contact, which loadViewLayout sets. This
        // method must run after that layout is in place.
        mSelectedLayout = (BottomSelectedWidget) findViewById(R.id.mSelectedLayout);
        topIvRight = (ImageView) findViewById(R.id.top_iv_right);
        topIvLeft = (ImageView) findViewById(R.id.top_iv_left);
        topTvLeft = (TextView) findViewById(R.id.top_tv_left);
        topTvTitle = (TextView) findViewById(R.id.top_tv_title);
        topIvRight = (ImageView) findViewById(R.id.top_iv_right);
        topRlLeft = (LinearLayout) findViewById(R.id.top_rl_left);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        searchView = (SearchView) findViewById(R.id.searchView);
        mSearchView = searchView.getKeyWord();
        searchList = (RecyclerView) findViewById(R.id.searchList);
        topRlLeft.setVisibility(View.VISIBLE);
        topRlLeft.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             // In just-select mode, cancelling posts a cancel
                                             // event so the listener waiting for a pick learns
                                             // there is none.
                                             if (mode == MODE_JUST_SELECT) {
                                                 EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectCancelResult2());
                                             }
                                             mContext.finish();
                                         }
                                     }
        );
        topTvTitle.setText("选择联系人");
        topIvLeft.setVisibility(View.VISIBLE);
        topTvLeft.setText("取消");
        topTvLeft.setVisibility(View.VISIBLE);
        topTvTitle.setVisibility(View.VISIBLE);
        topIvRight.setVisibility(View.GONE);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        /**
         * 列表
         */
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        // The adapter shares the selection singleton's list, so changes made through
        // SelectContactManager appear after a notifyDataSetChanged.
        userAdapter = new UserAdapter(mContext, userList);
        userAdapter.setSelect(true);
        userAdapter.setSelectList(SelectContactManager.INSTANCE.getList());
        // The header holds the group, customer-group and favorite-contact rows. It is inflated
        // without a parent and attached through setHeaderView.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.choose_contact_header, null);
        group = (LinearLayout) headerView.findViewById(R.id.group);
        customerGroupLayout = (LinearLayout) headerView.findViewById(R.id.customer_group_layout);
        frequentContact = (LinearLayout) headerView.findViewById(R.id.favorite_contact);
        frequentContact.setOnClickListener(this);
        customerGroupLayout.setOnClickListener(this);

        group.setOnClickListener(this);
        // A checkbox toggle does not change the selection directly; onToggle converts the row and
        // posts it as an event.
        userAdapter.setmOnCheckboxClickListener(new OnCheckboxClickListener<UserBean>() {
            @Override
            public void toggle(UserBean data, int pos, boolean isSelected) {
                onToggle(data, pos, isSelected);
            }
        });
        userAdapter.setHeaderView(headerView);
        recyclerview.setAdapter(userAdapter);
        // Runs last because filterByKeyword needs userAdapter and recyclerview to be set up
        // already.
        initData();

    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void processLogic() {
        context = this;


        // Every text change re-runs the search. Text made only of spaces still counts as non-empty
        // here, so the list is shown and getDataByKeWord queries with the trimmed, empty word.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    searchList.setVisibility(View.VISIBLE);
                    getDataByKeWord(s.toString());
                } else {
                    // Clearing the text only hides the search list; mModelList keeps its last
                    // results until the next search.
                    searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mGroupAdapter = new AddGroupAdapter(this, mModelList);
        searchList.setAdapter(mGroupAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchList.setLayoutManager(mLayoutManager);

        mLayoutManagerSel = new LinearLayoutManager(context);
        mLayoutManagerSel.setOrientation(LinearLayoutManager.HORIZONTAL);

        // This second adapter is the one that ends up on searchList, through the setAdapter call
        // below. It carries the shared selection list and the click handlers.
        mGroupAdapter = new AddGroupAdapter(context, mModelList);
        mGroupAdapter.setSelectMemberList(SelectContactManager.INSTANCE.getList());
        mGroupAdapter.setOnDepartClickListener(new AddGroupAdapter.OnDepartClickListener() {
            @Override
            public void toggle(DepartmentItem bean, boolean isSelected) {
            }
        });
        // A tap on a member row flips that member's membership in the selection. For example, a
        // member already selected gives contains true, so the event carries false and asks for
        // removal.
        mGroupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // A department row toggles the whole department, as its checkbox does.
                if (mModelList.get(pos).getClass() == DepartmentItem.class) {
                    itemView.findViewById(R.id.check).performClick();
                    return;
                }
                DepartmentMemberBean item = (DepartmentMemberBean) mModelList.get(pos);

                // Members that CheckBoxHelper reports as disabled ignore taps, which keeps
                // preselected or locked contacts in place.
                if (!CheckBoxHelper.INSTANCE.isCheckboxDisable(item)) {
                    EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(!SelectContactManager.INSTANCE.getList().contains(item), item));
                }
            }
        });
        searchList.setAdapter(mGroupAdapter);
        addHspiteLine(searchList);
    }

    @Override
    protected void addHspiteLine(RecyclerView listview, int colorid) {
        // Used for both lists. The colour is taken from a resource id, so callers pass R.color
        // values, not ARGB ints.
        listview.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(colorid)));
    }

    /**
     * Converts the row to a DepartmentMemberBean so every selection event carries the same type as
     * the search list does. The pos argument is not used.
     */
    private void onToggle(UserBean data, int pos, boolean isSelected) {
        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(isSelected, data.convertToDepartmentMemberBean()));
    }

    /**
     * The group id from the "groupId" extra. It may be null. It is sent with both join-group
     * requests, and in the imid path its emptiness decides whether a group chat is opened after
     * success.
     */
    private String mGroupId;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleRefresh event) {
        userAdapter.setSelectList(SelectContactManager.INSTANCE.getList());
        userAdapter.notifyDataSetChanged();
        mGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Only reached through OnToggleConfirm. When the activity was started for a result it finishes
     * at once. Otherwise an empty selection finishes (in select mode telling the caller the pick was
     * cancelled), and a non-empty one is handled per mode below.
     */
    private void onClickOK() {
        // A non-null calling activity means the screen was started with startActivityForResult. In
        // that case it finishes without setting a result here.
        if (getCallingActivity() != null) {
            finish();
        } else {
            final Intent intent = new Intent();
            List<String> userIdList;

            // The ids come from the current selection. mModeId chooses which id each record
            // yields.
            userIdList = DepartmentMemberBeanUtil.getUIDList(SelectContactManager.INSTANCE.getList(), mModeId);

            if (userIdList.isEmpty()) {
                if (mode == MODE_JUST_SELECT) {
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectCancelResult2());
                }
                finish();
            } else {
                List<String> immutableList = userIdList;
                // Joins the ids with commas, for example ["a","b"] becomes "a,b". This string is
                // the "uids" result and the payload of the just-select and create-group-select
                // events.
                String userIds = TextUtils.join(",", immutableList);
                intent.putExtra("uids", userIds);
                // The OK result is set for every non-empty selection before the mode-specific
                // step, even in modes that finish later or not at all.
                setResult(Activity.RESULT_OK, intent);
                if (mode == MODE_JUST_SELECT) {
                    // Two events go out: one with the joined id string and one with the stored
                    // records for those ids.
                    EventBus.getDefault().post(new EventManager.OnRNAddressBookSelectResult2(userIds));
                    List<DepartmentMemberBean> users = DaoUtils.getInstance().getUserListByIds(immutableList);
                    EventBus.getDefault().post(new CallEventManager.OnRNAddressBookSelectResult2(users));
                    finish();
                } else if (mode == MODE_FORWARD_MESSAGE) {
                    Message originMessage = getIntent().getParcelableExtra("message");
                    // Only the first selected id receives the forwarded message; any further
                    // selections are ignored.
                    final String targetId = immutableList.get(0);
                    final DepartmentMemberBean targetUser = DaoUtils.getInstance().getUserById(targetId);
                    // Without a stored record, there is no IM id to send to, so a toast is shown
                    // and the picker stays open.
                    if (targetUser == null) {
                        showToast("转发消息出错");
                        return;
                    }
                    // A new private-conversation message is built around the original message's
                    // content, addressed to the target's IM id.
                    Message message = Message.obtain(targetUser.getImId(), Conversation.ConversationType.PRIVATE, originMessage.getContent());
                    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            AppUtils.startPrivateChatByImid(targetUser.getImId(), targetUser.displayName);
                            finish();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            // On a send error, a toast is shown and the picker stays open so the
                            // user can retry.
                            showToast("转发消息出错");
                        }
                    });
                } else if (mode == MODE_CREATE_GROUP_SELECT) {
                    EventBus.getDefault().post(new EventManager.OnRNAddressBookSelectResult(userIds));
                    finish();
                } else if (mode == MODE_CREATE_GROUP) {
                    // A single id opens a private chat instead of creating a group. A missing
                    // record is turned into an exception so it reaches the catch below and is
                    // logged.
                    if (immutableList.size() == 1) {
                        String targetUserId = immutableList.get(0);
                        try {
                            DepartmentMemberBean targetUser = DaoUtils.getInstance().getUserById(targetUserId);
                            if (targetUser == null) {
                                throw new Exception("user is null,userId=" + targetUserId);
                            }
                            AppUtils.startPrivateChatByImid(targetUser.getImId(), targetUser.displayName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage(), e);

                        }
                    } else {
                        // The dialog shown here is dismissed in the onAfter override of whichever
                        // callback is used.
                        LoadDialog.show(mContext);
                        // AppUtils.useImId() chooses the request: the imid path sends the members'
                        // IM ids, while the native path sends the comma-joined id string.
                        if (AppUtils.useImId()) {
                            List<DepartmentMemberBean> users = DaoUtils.getInstance().getUserListByIds(immutableList);
                            // Guava's Collections2.transform returns a view that maps each record
                            // to its IM id, not a separate copy.
                            Collection<String> imids = Collections2.transform(users, new Function<DepartmentMemberBean, String>() {
                                @Override
                                public String apply(DepartmentMemberBean input) {
                                    return input.getImId();
                                }
                            });
                            APIUtils.getInstance().joinGroup20170222(mGroupId, null, imids,
                                    new BaseModelCallback<JoinGroupResponse20170222>(JoinGroupResponse20170222.class) {

                                        @Override
                                        public void onSuccess(JoinGroupResponse20170222 joinGroupResponse, Call call, Response response) {
                                            super.onSuccess(joinGroupResponse, call, response);
                                            // When showApiSucceedErrorToast returns true, the
                                            // picker just finishes; none of the steps in the else
                                            // branch run.
                                            if (AppUtils.showApiSucceedErrorToast(joinGroupResponse)) {
                                                finish();
                                            } else {
                                                // OnFriendSelect is posted before the response data
                                                // is checked, so it goes out even when the screen
                                                // then finishes with no chat opened.
                                                EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                                JoinGroupData20170222 data = joinGroupResponse.getData();
                                                if (data == null) {
                                                    finish();
                                                } else {
                                                    String groupId = data.getId();
                                                    if (TextUtils.isEmpty(groupId)) {
                                                        finish();
                                                    } else {
                                                        if (TextUtils.isEmpty(groupId)) {
                                                            try {
                                                                throw new Exception("groupId is null");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Log.e("AddGroupActivity", e.getMessage(), e);
                                                            }
                                                        } else {
                                                            // A group chat opens only when the picker was
                                                            // started without a group id. With a group id given,
                                                            // it only finishes.
                                                            if (TextUtils.isEmpty(mGroupId)) {
                                                                RongIM.getInstance().startGroupChat(mContext, groupId, data.getName());
                                                            }
                                                            finish();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            AppUtils.showApiErrorToast();
                                        }

                                        @Override
                                        public void onAfter(JoinGroupResponse20170222 joinGroupResponse, Exception e) {
                                            super.onAfter(joinGroupResponse, e);
                                            LoadDialog.dismiss(mContext);
                                        }
                                    });
                        } else {
                            // The native path sends the comma-joined string and the same
                            // possibly-null group id.
                            APIUtils.getInstance().joinGroupNative(mGroupId, userIds,
                                    new BaseModelCallback<JoinGroupResponse>(JoinGroupResponse.class) {

                                        @Override
                                        public void onSuccess(JoinGroupResponse joinGroupResponse, Call call, Response response) {
                                            super.onSuccess(joinGroupResponse, call, response);
                                            if (AppUtils.showApiSucceedErrorToast(joinGroupResponse)) {
                                                finish();
                                            } else {
                                                EventBus.getDefault().post(new EventManager.OnFriendSelect());
                                                // Finishes without opening a chat when there is no
                                                // data or when both the group id and the user id are
                                                // empty.
                                                if (joinGroupResponse.getData() == null ||
                                                        (TextUtils.isEmpty(joinGroupResponse.getData().getId())
                                                                && TextUtils.isEmpty(joinGroupResponse.getData().getUserId()))) {
                                                    finish();
                                                } else {
                                                    String groupId = joinGroupResponse.getData().getId();
                                                    String userId = joinGroupResponse.getData().getUserId();
                                                    // A non-empty group id wins: the group chat opens.
                                                    // Otherwise the private chat with the returned user
                                                    // opens.
                                                    if (!TextUtils.isEmpty(groupId)) {
                                                        RongIM.getInstance().startGroupChat(mContext, groupId, joinGroupResponse.getData().getName());
                                                    } else {
                                                        RongIM.getInstance().startPrivateChat(mContext, userId, joinGroupResponse.getData().getUserName());
                                                    }
                                                    // The selection is released here before finishing;
                                                    // onDestroy releases it again as well.
                                                    SelectContactManager.INSTANCE.release();
                                                    finish();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            AppUtils.showApiErrorToast();
                                        }

                                        @Override
                                        public void onAfter(JoinGroupResponse joinGroupResponse, Exception e) {
                                            super.onAfter(joinGroupResponse, e);
                                            LoadDialog.dismiss(mContext);
                                        }
                                    });
                        }
                    }
                }
            }
        }

    }

    /**
     * Called on every non-empty text change. It rebuilds mModelList from scratch, so the results
     * never pile up across searches.
     */
    private void getDataByKeWord(String data) {
        data = data.trim();
        mModelList.clear();

        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserListByWord(data);
        if (null != list && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                DepartmentMemberBean bean = list.get(i);
                // Members passed in at launch are marked disabled so their search rows can't be
                // toggled. For example, with inputUids ["u1"] and matches u1 and u2, only u1 is
                // disabled. The check always compares userId, whatever mModeId is.
                bean.setDisable(inputUids.contains(bean.userId));
            }
            mModelList.addAll(list);
        }

        // Matching departments are appended after the members, so member rows always come first in
        // the search list.
        List<DepartmentItem> departList = DaoUtils.getInstance().getDepartmentByKeyword(data);
        if (!ListUtils.isEmpty(departList)) {
            mModelList.addAll(departList);
        }

        mGroupAdapter.notifyDataSetChanged();
        searchList.scrollToPosition(0);
    }


    /**
     * Saves a synced address book: departments first, then department members, both taken from the
     * first DataBean parameter. It then reports success to AddressBookSyncManager.
     */
    class TestAsyncTask extends AsyncTask<DataBean, String, Void> {
        @Override
        protected Void doInBackground(DataBean... params) {
            //开始导出部门通讯录
            DaoUtils.getInstance().saveDepartment(params[0].getResult().getDepts());
            //开始导出用户信息通讯录
            DaoUtils.getInstance().saveUserList(params[0].getResult().getDeptMembers());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // onPostExecute runs on the main thread once both saves have returned, so success is
            // reported only after the data is stored.
            AddressBookSyncManager.instance().succeed();
            super.onPostExecute(aVoid);
        }
    }

}
