/*
 * Shows and edits one chat group, chosen by the "targetId" intent extra: its name, memo, member
 * grid, quit or dismiss buttons, and per-conversation switches. onCreate first renders the Group
 * cached in the local database, then loadData fetches it from the server, re-renders it and
 * rebuilds the grid adapter. updateManageUI then installs one of three item-click listeners by
 * role: owner, member allowed to manage, or plain member. Switch changes go through
 * onCheckedChanged to the server or the RongIM wrapper, and programmatic updates detach the
 * listener first so they are not sent back as requests. EventBus events reload or patch mGroup,
 * which every path reads and mutates.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.EmptyResponse;
import com.talrira.im.api.GroupFavoriteQueryResponse;
import com.talrira.im.api.GroupFavoriteQueryResponse2;
import com.talrira.im.api.GroupResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.I3EmptyResponse;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.db.DBUtils;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Group;
import com.talrira.im.model.User;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.rong.helper.ConversationSettingHelper;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.DialogWithYesOrNoUtils;
import com.talrira.im.utils.ListUtils;
import com.talrira.im.utils.NToast;
import com.talrira.im.utils.OperationRong;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.im.view.WrapContentGridView;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is the click and checked-change listener for every view wired in initViews and
 * initOwnerViews, so onClick and onCheckedChanged tell their sources apart by view id.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    static public final String TAG = "GroupDetailActivity";

    private LinearLayout mGroupAnnouncementLayout;
    private GroupDetailGridAdapter mAdapter;
    /**
     * Null until the database lookup in onCreate finds a cached group or loadData succeeds.
     * renderUI, the grid listeners and the event handlers all read it, and the OnGroupQuit handler
     * removes users from its member list in place.
     */
    private Group mGroup;
    private Button mQuitBtn;
    private Button mDismissBtn;
    private TextView mTextViewMemberSize;
    private WrapContentGridView mGridView;
    /**
     * Copied from mGroup.isOwner() on every renderUI call. It decides owner versus member views,
     * memo editing, and which item listener updateManageUI installs, so it is stale until renderUI
     * has run with a non-null group.
     */
    private boolean mIsGroupOwner = false;

    /**
     * Server-side group id from the launching intent; AppUtils.getRongGroupId maps it to the id
     * used for RongIM conversation calls.
     */
    private String mTargetId;

    private TextView mGroupName;
    private TextView mGroupAnnouncementView;
    private LinearLayout layoutMasterChange;

    /**
     * 群屏蔽
     */
    private SwitchButton messageNotification;

    /**
     * 会话置顶
     */
    private SwitchButton messageTop;

    /**
     * Bound by ButterKnife in onCreate before initViews runs, so initViews can already use these
     * fields; the other views are looked up with findViewById.
     */
    @BindView(R.id.ll_group_favorite)
    protected LinearLayout mGroupFavoriteLayout;
    @BindView(R.id.sw_group_favorite)
    protected SwitchButton mGroupFavoriteSwitch;

    @BindView(R.id.ll_group_lord_manage_only)
    protected LinearLayout mGroupLordManageOnlyLayout;
    @BindView(R.id.sw_group_lord_manage_only)
    protected SwitchButton mGroupLordManageOnlySwitch;

    private boolean isCreated;

    private Unbinder unbinder;

    /**
     * Builds the intent with the "targetId" extra that onCreate reads, so callers need not know
     * the key.
     */
    public static void start(final Context context, final String targetId) {
        Intent starter = new Intent(context, GroupDetailActivity.class);
        starter.putExtra("targetId", targetId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_group);
        // Binding has to happen before initViews, which touches the ButterKnife fields; the
        // returned Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        setTitle(R.string.group_info);
        mTargetId = getIntent().getStringExtra("targetId");
        initViews();

        // Cached copy, possibly null. renderUI does nothing when it is null, and in that case
        // loadData shows the loading dialog until the server answers.
        mGroup = DBUtils.getInstance().getModel(Group.class, mTargetId);
        renderUI();

        loadData();

        // Runs after loadData only starts its request, so the switch states come from RongIM
        // independently of the server response.
        checkCheckboxState();
    }

    private void initViews() {
        messageTop = findViewById(R.id.sw_group_top);
        messageNotification = findViewById(R.id.sw_group_notfaction);
        layoutMasterChange = findViewById(R.id.layoutMasterChange);
        messageTop.setOnCheckedChangeListener(this);
        messageNotification.setOnCheckedChangeListener(this);

        LinearLayout groupClean = findViewById(R.id.group_clean);
        LinearLayout searchMessage = findViewById(R.id.search_message);

        mGridView = (WrapContentGridView) findViewById(R.id.gridview);
        mTextViewMemberSize = (TextView) findViewById(R.id.group_member_size);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupAnnouncementView = (TextView) findViewById(R.id.group_announcement);
        mQuitBtn = (Button) findViewById(R.id.group_quit);
        mDismissBtn = (Button) findViewById(R.id.group_dismiss);
        RelativeLayout totalGroupMember = findViewById(R.id.group_member_size_layout);
        LinearLayout mGroupNameLayout = findViewById(R.id.group_name_layout);
        mGroupAnnouncementLayout = findViewById(R.id.group_announcement_layout);

        mGroupNameLayout.setOnClickListener(this);
        totalGroupMember.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);
        mDismissBtn.setOnClickListener(this);
        groupClean.setOnClickListener(this);
        searchMessage.setOnClickListener(this);
        mGroupAnnouncementLayout.setOnClickListener(this);
        layoutMasterChange.setOnClickListener(this);

        // The transfer-owner row starts visible only under two of the AppUtils flavour checks.
        // renderUI later sets it again by role, GONE for members and VISIBLE for owners, and that
        // overrides this whenever a group is rendered.
        if (AppUtils.isShouganggufen() || AppUtils.isShougangjituan()) {
            layoutMasterChange.setVisibility(View.VISIBLE);
        } else {
            layoutMasterChange.setVisibility(View.GONE);
        }

        // The favourite row stays in whatever visibility the layout gives it unless this check
        // passes; only then is its listener attached and its state queried.
        if (AppUtils.useGroupFavorite()) {
            mGroupFavoriteLayout.setVisibility(View.VISIBLE);
            mGroupFavoriteSwitch.setOnCheckedChangeListener(this);
            updateGroupFavoriteSwitch();
        }
    }

    /**
     * Asks the server for the user's favourite groups and sets the switch to whether this group is
     * among them. It goes through setGroupFavoriteSwitchChecked so the update does not fire a
     * favourite or unfavourite request.
     */
    private void updateGroupFavoriteSwitch() {
        if (AppUtils.isZoomlionDemo() || AppUtils.isShouganggufen() || AppUtils.isShougangjituan()) {
            APIUtils.getInstance().group_favorite_query2(
                    new BaseModelCallback<GroupFavoriteQueryResponse2>(GroupFavoriteQueryResponse2.class) {
                        @Override
                        public void onSuccess(GroupFavoriteQueryResponse2 groupFavoriteQueryResponse, Call call, Response response) {
                            super.onSuccess(groupFavoriteQueryResponse, call, response);
                            if (!AppUtils.showApiSucceedErrorToast(groupFavoriteQueryResponse)) {
                                ArrayList<GroupFavoriteQueryResponse2.Data> data = (ArrayList<GroupFavoriteQueryResponse2.Data>) groupFavoriteQueryResponse.getData();
                                boolean favorite = false;
                                if (data != null) {
                                    // The group counts as a favourite when at least one returned
                                    // entry's nested group id equals mTargetId. For entries with
                                    // group ids "7" and "12" and mTargetId "12", the filtered view
                                    // is non-empty, so favorite is true. A null data list leaves
                                    // it false, which unchecks the switch.
                                    favorite = !Collections2.filter(data, new Predicate<GroupFavoriteQueryResponse2.Data>() {
                                        @Override
                                        public boolean apply(@Nullable GroupFavoriteQueryResponse2.Data input) {
                                            return input != null && input.getGroup().getId().equals(mTargetId);
                                        }
                                    }).isEmpty();
                                }
                                setGroupFavoriteSwitchChecked(favorite);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            AppUtils.showApiErrorToast();
                        }
                    });
        } else {
            // Unlike the other endpoint, entries carry the id directly. A null data list leaves
            // the switch untouched, and errors are not reported to the user.
            APIUtils.getInstance().group_favorite_query(
                    null,
                    new BaseModelCallback<GroupFavoriteQueryResponse>(GroupFavoriteQueryResponse.class) {
                        @Override
                        public void onSuccess(GroupFavoriteQueryResponse groupFavoriteQueryResponse, Call call, Response response) {
                            super.onSuccess(groupFavoriteQueryResponse, call, response);
                            if (!AppUtils.showApiSucceedErrorToast(groupFavoriteQueryResponse)) {
                                ArrayList<GroupFavoriteQueryResponse.Data> data = (ArrayList<GroupFavoriteQueryResponse.Data>) groupFavoriteQueryResponse.getData();
                                if (data != null) {
                                    boolean favorite = !Collections2.filter(data, new Predicate<GroupFavoriteQueryResponse.Data>() {
                                        @Override
                                        public boolean apply(@Nullable GroupFavoriteQueryResponse.Data input) {
                                            return input.getId().equals(mTargetId);
                                        }
                                    }).isEmpty();

                                    setGroupFavoriteSwitchChecked(favorite);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                        }
                    });
        }
    }

    /**
     * Rebuilds the grid adapter from the current mGroup and picks the item listener; loadData
     * calls it only after a successful server fetch, so mGroup is non-null here.
     */
    private void updateManageUI(boolean isNeedManage) {
        int size = mGroup.getUsers().size();
        // Members are not given to the constructor; the adapter's list is filled by
        // notifyDataSetChanged below. The last flag is the negation of isNeedManage.
        mAdapter = new GroupDetailGridAdapter(this,
                new ArrayList<User>(), //For add_button&remove_button
                mIsGroupOwner, !isNeedManage//For remove_button
        );
        mAdapter.setGroupOwner(mIsGroupOwner);
        // The grid shows at most 16 members. With 20 users it gets subList(0, 16); with 5 it gets
        // all 5. The subList is a view of mGroup's list, not a copy.
        mAdapter.notifyDataSetChanged(mGroup.getUsers().subList(0, Math.min(size, 16)));
        mGridView.setAdapter(mAdapter);
        //邀請
        if (mIsGroupOwner) {
            initOwnerListener();
        } else {
            if (isNeedManage) {
                initManageMemberListener();
            } else {
                initMemberListener();
            }
        }

    }

    /**
     * Item listener for members who may not manage. Grid positions are members first, then the add
     * button at index list size, then the remove button one after it.
     */
    private void initMemberListener() {
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 16 members shown, positions 0 to 15 open a user's detail page, 16 is add
                // and 17 is remove.
                if (position < mAdapter.getList().size()) {
                    UserDetailActivity.startByImid(mContext, mAdapter.getList().get(position).getImid());
                } else if (position == mAdapter.getList().size()) {
                    // click add_button
                    if (couldManage()) {
                        List<User> users = mGroup.getUsers();
                        if (users == null) {
                            users = new ArrayList<>();
                        }
                        // Collections2.transform returns a lazy view; toArray below materialises
                        // it, calling the function once per user. The id is the IM id or the user
                        // id, depending on the AppUtils.useImId() setting.
                        Collection<String> uids = Collections2.transform(users, new Function<User, String>() {
                            @Nullable
                            @Override
                            public String apply(@Nullable User input) {
                                return AppUtils.useImId() ? input.getImid().toString() : input.getUserId().toString();
                            }
                        });

                        ChooseContactActivity.startCreateGroup(mContext, uids.toArray(new String[uids.size()]), mTargetId);
                    }
                } else if (position == mAdapter.getList().size() + 1 && mIsGroupOwner) {
                    // click remove_button
                    //群主则显示删除按钮
                    List<User> tempUsers = new ArrayList<>();
                    // The current user is left out of the candidates so they cannot pick
                    // themselves for removal.
                    String currentUserId = AppUtils.getUser().getImid();

                    for (User user : mGroup.getUsers()) {
                        if (!currentUserId.equals(user.getImid())) {
                            tempUsers.add(user);
                        }
                    }
                    // Opens the selection screen with mode 0 and the member list minus the current
                    // user.
                    GroupFriendSelectActivity.start(mContext, mTargetId, tempUsers, 0, true);
                }
            }
        });
    }

    /**
     * Item listener for non-owners whose group allows member management: member taps and the add
     * button only, with no remove branch.
     */
    private void initManageMemberListener() {
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mAdapter.getList().size()) {
                    UserDetailActivity.startByImid(mContext, mAdapter.getList().get(position).getImid());
                } else if (position == mAdapter.getList().size()) {
                    // click add_button
                    if (couldManage()) {
                        List<User> users = mGroup.getUsers();
                        // Unlike the other two listeners, the member list is not defaulted to an
                        // empty list when null before transforming.
                        Collection<String> uids = Collections2.transform(users, new Function<User, String>() {
                            @Nullable
                            @Override
                            public String apply(@Nullable User input) {
                                return AppUtils.useImId() ? input.getImid() : input.getUserId();
                            }
                        });

                        ChooseContactActivity.startCreateGroup(mContext, uids.toArray(new String[uids.size()]), mTargetId);
                    }
                }
            }
        });
    }

    /**
     * Owner item listener: member detail, add button and remove button, laid out as in
     * initMemberListener.
     */
    private void initOwnerListener() {
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mAdapter.getList().size()) {
                    UserDetailActivity.startByImid(mContext, mAdapter.getList().get(position).getImid());
                } else if (position == mAdapter.getList().size()) {
                    // click add_button
                    if (couldManage()) {
                        List<User> users = mGroup.getUsers();
                        if (users == null) {
                            users = new ArrayList<>();
                        }
                        Collection<String> uids = Collections2.transform(users,
                                new Function<User, String>() {
                                    @Nullable
                                    @Override
                                    public String apply(@Nullable User input) {
                                        return AppUtils.useImId() ? input.getImid() : input.getUserId();
                                    }
                                });

                        ChooseContactActivity.startCreateGroup(mContext, uids.toArray(new String[uids.size()]), mTargetId);
                    }
                } else if (position == mAdapter.getList().size() + 1 && mIsGroupOwner) {
                    // click remove_button
                    //群主则显示删除按钮
                    List<User> tempUsers = new ArrayList<>();
                    String currentUserId = AppUtils.getUser().getImid();

                    for (User user : mGroup.getUsers()) {
                        if (!currentUserId.equals(user.getImid())) {
                            tempUsers.add(user);
                        }
                    }
                    GroupFriendSelectActivity.start(mContext, mTargetId, tempUsers, 0, true);
                }
            }
        });
    }

    /**
     * Fetches the group from the server, replaces mGroup and re-renders everything. It runs at
     * creation, after a friend selection and after another user quits.
     */
    private void loadData() {
        // The blocking dialog appears only when nothing useful is cached, so a cached group is
        // shown right away while the refresh runs.
        if (mGroup == null || ListUtils.isEmpty(mGroup.getUsers())) {
            LoadDialog.show(mContext);
        }

        APIUtils.getInstance().getGroupById(mTargetId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
            @Override
            public void onSuccess(GroupResponse groupResponse, Call call, Response response) {
                super.onSuccess(groupResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(groupResponse)) {
                    if (groupResponse.getData() != null) {
                        // The server copy replaces the cached object entirely, so changes made to
                        // the old mGroup by event handlers are dropped here.
                        mGroup = groupResponse.getData();
                        renderUI();

                        // renderUI has just refreshed mIsGroupOwner from the new data, which
                        // updateManageUI needs for choosing the listener.
                        updateManageUI(groupMemberCouldManage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppUtils.showApiErrorToast();
            }

            @Override
            public void onAfter(GroupResponse groupResponse, Exception e) {
                super.onAfter(groupResponse, e);
                LoadDialog.dismiss(mContext);
            }
        });

        // When this condition holds, the favourite query runs on every load, in addition to the
        // one initViews makes at creation.
        if (!AppUtils.showAllMyGroups()) {
            if (AppUtils.useGroupFavorite()) {
                updateGroupFavoriteSwitch();
            }
        }
    }

    /**
     * Pushes mGroup's fields into the views and toggles owner or member controls. With a null
     * group it changes nothing, which is what onCreate relies on when the cache is empty.
     */
    private void renderUI() {
        if (mGroup != null) {
            // Type 0 carries the group name. Any subscriber to this event gets it, including this
            // class's own OnGroupInfoModify handler if the instance is registered.
            EventBus.getDefault().post(new EventManager.OnGroupInfoModify(0, mGroup.getName()));
            mIsGroupOwner = mGroup.isOwner();
            // The size counts all members, not only the up to 16 shown in the grid.
            int size = mGroup.getUsers().size();
            onGroupUserSizeChange(size);

            mGroupName.setText(mGroup.getName());
            mGroupAnnouncementView.setText(mGroup.getMemo());

            // The switch is set before initOwnerViews attaches its listener, so on the first
            // render with a group this does not call the server.
            mGroupLordManageOnlySwitch.setChecked(mGroup.isManage());

            if (mIsGroupOwner) {
                initOwnerViews();
            } else {
                initMemberViews();
            }
        }
    }

    private void initMemberViews() {
        mQuitBtn.setVisibility(View.VISIBLE);
        mDismissBtn.setVisibility(View.GONE);
        layoutMasterChange.setVisibility(View.GONE);
        mGroupLordManageOnlyLayout.setVisibility(View.GONE);
    }

    /**
     * Owners get dismiss instead of quit, plus the transfer and manage-only rows. Only here does
     * the manage-only switch start reporting to onCheckedChanged.
     */
    private void initOwnerViews() {
        mQuitBtn.setVisibility(View.GONE);
        mDismissBtn.setVisibility(View.VISIBLE);
        layoutMasterChange.setVisibility(View.VISIBLE);
        mGroupLordManageOnlyLayout.setVisibility(View.VISIBLE);

        mGroupLordManageOnlySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Writes the count into both the title and the member row. For 8 members the title reads the
     * group_info string followed by "(8)".
     */
    private void onGroupUserSizeChange(int size) {
        setTitle(getString(R.string.group_info) + "(" + size + ")");
        mTextViewMemberSize.setText(getString(R.string.group_member_size) + "(" + size + ")");
    }

    /**
     * Asks the server to dismiss the group. On success it unfavourites the group, deletes the
     * local RongIM conversation, broadcasts OnGroupQuit and closes the screen.
     */
    private void dismissGroup() {
        LoadDialog.show(mContext);
        APIUtils.getInstance().dismissGroup(mTargetId, new BaseModelCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                // The cleanup below runs when AppUtils reports no API error, the case in which it
                // shows no error toast.
                if (!AppUtils.showApiSucceedErrorToast(baseResponse) || baseResponse == null) {
                    // Invokes the switch handler directly with false, which sends the unfavourite
                    // request even if the switch was never on.
                    onCheckedChanged(mGroupFavoriteSwitch, false);
                    NToast.shortToast(mContext, getString(R.string.dismiss_success));
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), null);
                    // The quit event identifies the current user by IM id or by user id, matching
                    // how the OnGroupQuit handler compares ids in each mode.
                    if (AppUtils.useImId()) {
                        EventBus.getDefault().post(new EventManager.OnGroupQuit(mTargetId, AppUtils.getImId(AppUtils.getUser())));
                    } else {
                        EventBus.getDefault().post(new EventManager.OnGroupQuit(mTargetId, AppUtils.getUser().getUserId()));
                    }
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
                LoadDialog.dismiss(mContext);
            }
        });

    }

    /**
     * Leaves the group. The endpoint and the id placed in OnGroupQuit depend on useImId, and the
     * success cleanup matches dismissGroup: unfavourite, remove the conversation, broadcast and
     * finish.
     */
    private void quitGroup() {
        LoadDialog.show(mContext);
        if (AppUtils.useImId()) {
            APIUtils.getInstance().quitGroup20170222(mTargetId, null, null,
                    new BaseModelCallback<BaseResponse>(BaseResponse.class) {
                        @Override
                        public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                            super.onSuccess(baseResponse, call, response);
                            if (!AppUtils.showApiSucceedErrorToast(baseResponse) || baseResponse == null) {
                                onCheckedChanged(mGroupFavoriteSwitch, false);
                                NToast.shortToast(mContext, getString(R.string.quit_success));
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), null);
                                EventBus.getDefault().post(new EventManager.OnGroupQuit(mTargetId, AppUtils.getImId(AppUtils.getUser())));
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
                            LoadDialog.dismiss(mContext);
                        }
                    });
        } else {
            // This endpoint takes the user id from the stored token info, while the event below
            // uses the user model's id.
            APIUtils.getInstance().quitGroup(mTargetId, AppUtils.getTokenInfo().getUid(), new BaseModelCallback<BaseResponse>(BaseResponse.class) {
                @Override
                public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                    super.onSuccess(baseResponse, call, response);
                    if (!AppUtils.showApiSucceedErrorToast(baseResponse) || baseResponse == null) {
                        onCheckedChanged(mGroupFavoriteSwitch, false);
                        NToast.shortToast(mContext, getString(R.string.quit_success));
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), null);
                        EventBus.getDefault().post(new EventManager.OnGroupQuit(mTargetId, AppUtils.getUser().getUserId()));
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
                    LoadDialog.dismiss(mContext);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_member_size_layout:
                //全部成员
                if (mGroup != null) {
                    // Passes the full member list, not the 16 shown in the grid; nothing happens
                    // before a group has loaded.
                    GroupFriendListActivity.start(mContext, mTargetId, mGroup.getUsers());
                }
                break;
            case R.id.group_name_layout:
                // Renaming is open to owners and to members the group lets manage; type 0 marks
                // the name, matching the event handler.
                if (couldManage()) {
                    GroupInfoModifyActivity.start(mContext, mTargetId, 0, mGroupName.getText().toString());
                }
                break;
            case R.id.group_announcement_layout:
                // Only the owner may edit the memo (type 1); others get a toast explaining they
                // lack the privilege.
                if (mIsGroupOwner) {
                    GroupInfoModifyActivity.start(mContext, mTargetId, 1, mGroupAnnouncementView.getText().toString());
                } else {
                    ToastUtils.show(R.string.group_memo_privilege_tips);
                }
                break;
            case R.id.layoutMasterChange:
                //群主转让
                DialogWithYesOrNoUtils.getInstance()
                        .showDialog(GroupDetailActivity.this, "确认转让该群组？", new DialogWithYesOrNoUtils.DialogCallBack() {

                            @Override
                            public void executeEvent() {
                                // Mode 2 with an empty preset list opens the selection screen for
                                // the transfer. This screen finishes at once, so it reloads fresh
                                // when reopened.
                                GroupFriendSelectActivity.start(GroupDetailActivity.this, mTargetId, new ArrayList<User>(), 2, true);
                                finish();
                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                break;

            case R.id.search_message:
                //搜索聊天记录
                SearchHistoryActivity.startByImIdFromGroup(this, mTargetId, mGroupName.getText().toString());
                break;

            case R.id.group_clean:
                //清空聊天记录
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, getString(R.string.clean_history), new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void executeEvent() {
                        // Clearing needs a loaded group, even though the call itself uses only the
                        // target id.
                        if (RongIM.getInstance() != null && mGroup!=null) {
                            RongIM.getInstance().clearMessages(
                                    Conversation.ConversationType.GROUP,
                                    AppUtils.getRongGroupId(mTargetId),
                                    new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            NToast.shortToast(mContext, getString(R.string.clear_success));
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            NToast.shortToast(mContext, getString(R.string.clear_failure));
                                        }
                                    });

                        }
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
                break;

            case R.id.group_quit:
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, getString(R.string.confirm_quit_group), new DialogWithYesOrNoUtils.DialogCallBack() {

                    @Override
                    public void executeEvent() {
                        // The quit request runs only after the user confirms the dialog; the other
                        // dialog callbacks do nothing.
                        quitGroup();
                    }

                    @Override
                    public void executeEditEvent(String editText) {

                    }

                    @Override
                    public void updatePassword(String oldPassword, String newPassword) {

                    }
                });
                break;

            case R.id.group_dismiss:
                // This dialog passes an extra message string, unlike the quit and clear dialogs.
                DialogWithYesOrNoUtils.getInstance().showDialog(mContext, getString(R.string.confirm_dismiss_group),
                        getString(R.string.confirm_dismiss_group_message),
                        new DialogWithYesOrNoUtils.DialogCallBack() {

                            @Override
                            public void executeEvent() {
                                dismissGroup();
                            }

                            @Override
                            public void executeEditEvent(String editText) {

                            }

                            @Override
                            public void updatePassword(String oldPassword, String newPassword) {

                            }
                        });
                break;
        }
    }

    /**
     * True only when a group is loaded and its isManage flag is false. With mGroup null, ret is
     * true and the result false; with isManage true the result is also false; only a loaded group
     * with isManage false returns true.
     */
    private boolean groupMemberCouldManage() {
        /**
         *在展示UI和邀请的时候，要进行权限的二次判断
         *，判断的点是：当管理员不让普通成员进行管理操作的时候
         *（无论是不让邀请和踢人），普通成员这个时候就点不进入选择联系人界面
         */
        boolean ret = mGroup == null || mGroup.isManage();
        return !ret;
    }

    /**
     * Owners can always manage; other members only when groupMemberCouldManage allows it.
     */
    private boolean couldManage() {
        return mIsGroupOwner || groupMemberCouldManage();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_group_lord_manage_only:
                // Sends the new manage-only flag to the server. Success does nothing more; an
                // error shows a toast but leaves the switch in its new position.
                I3APIUtils.getInstance().updateGroupEditable(mTargetId, isChecked, new BaseModelCallbacki3<I3EmptyResponse>(I3EmptyResponse.class) {
                    @Override
                    public void onSuccess(I3EmptyResponse emptyResponse, Call call, Response response) {
                        super.onSuccess(emptyResponse, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        AppUtils.showApiErrorToast();
                    }
                });
                break;
            case R.id.sw_group_notfaction:
                // Reads the state from the button rather than isChecked; both agree when a real
                // switch fires the event.
                OperationRong.setConverstionNotif(mContext, Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), buttonView.isChecked());
                break;

            case R.id.sw_group_top:
                OperationRong.setConversationTop(mContext, Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), buttonView.isChecked());
                break;

            case R.id.sw_group_favorite:
                // The switch has already moved. On error it is set back to the opposite state
                // without firing again, and on success the server is re-queried so the switch
                // shows the stored truth.
                if (isChecked) {
                    APIUtils.getInstance().group_favorite(mTargetId, new BaseModelCallback<EmptyResponse>(EmptyResponse.class) {
                        @Override
                        public void onSuccess(EmptyResponse emptyResponse, Call call, Response response) {
                            super.onSuccess(emptyResponse, call, response);
                            AppUtils.showApiSucceedErrorToast(emptyResponse);

                            updateGroupFavoriteSwitch();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            setGroupFavoriteSwitchChecked(false);
                            AppUtils.showApiErrorToast();
                        }
                    });
                } else {
                    APIUtils.getInstance().group_unfavorite(mTargetId, new BaseModelCallback<EmptyResponse>(EmptyResponse.class) {
                        @Override
                        public void onSuccess(EmptyResponse emptyResponse, Call call, Response response) {
                            super.onSuccess(emptyResponse, call, response);
                            AppUtils.showApiSucceedErrorToast(emptyResponse);

                            updateGroupFavoriteSwitch();

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            setGroupFavoriteSwitchChecked(true);
                            AppUtils.showApiErrorToast();
                        }
                    });
                }
                break;

        }
    }

    public void setGroupFavoriteSwitchChecked(boolean checked) {
        if (mGroupFavoriteSwitch == null) {
            Log.w(TAG, "mGroupFavoriteSwitch is null");
        } else {
            // Detaching the listener means the change does not call onCheckedChanged, so no
            // favourite request is sent and no new query is triggered.
            mGroupFavoriteSwitch.setOnCheckedChangeListener(null);
            mGroupFavoriteSwitch.setChecked(checked);
            mGroupFavoriteSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 用来判断服务器与本地记录的群组状态
     */
    private void checkCheckboxState() {
        // Both lookups run only when RongIM has an instance. On success the value is stored in
        // ConversationSettingHelper; on error that stored value is shown instead.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    if (conversation != null) {
                        // The top flag is cached under the RongIM group id so the onError branch
                        // can fall back to it later.
                        ConversationSettingHelper.setGroupTop(AppUtils.getRongGroupId(mTargetId), conversation.isTop());
                        messageTop.setChecked(conversation.isTop());
                        messageTop.setOnCheckedChangeListener(GroupDetailActivity.this);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The listener is detached while restoring the cached value, so the restore
                    // does not call OperationRong.
                    messageTop.setOnCheckedChangeListener(null);
                    messageTop.setChecked(ConversationSettingHelper.getGroupTop(AppUtils.getRongGroupId(mTargetId)));
                    messageTop.setOnCheckedChangeListener(GroupDetailActivity.this);
                }
            });

            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, AppUtils.getRongGroupId(mTargetId), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    boolean isOpen = false;
                    // The switch is checked only for DO_NOT_DISTURB; any other status, or null,
                    // leaves isOpen false.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        isOpen = true;
                    }

                    ConversationSettingHelper.setGroupNotiOpen(AppUtils.getRongGroupId(mTargetId), isOpen);
                    messageNotification.setChecked(isOpen);
                    messageNotification.setOnCheckedChangeListener(GroupDetailActivity.this);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    messageNotification.setOnCheckedChangeListener(null);
                    messageNotification.setChecked(ConversationSettingHelper.getGroupNotiOpen(AppUtils.getRongGroupId(mTargetId)));
                    messageNotification.setOnCheckedChangeListener(GroupDetailActivity.this);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings after the base class is torn down; unbinder was set in
        // onCreate, so it is non-null here.
        super.onDestroy();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.mivinia.call.bridge.EventManager.OnFriendSelect data) {
        Log.v(TAG, "onEvent:OnFriendSelect");
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnGroupInfoModify data) {
        if (data.mGroupInfoType == 0) {
            mGroupName.setText(data.content);
            mGroup.setName(data.content);
            DataSyncManager.getInstance().refreshGroup(mGroup);

        } else if (data.mGroupInfoType == 1) {
            mGroupAnnouncementView.setText(data.content);
            mGroup.setMemo(data.content);
            DataSyncManager.getInstance().refreshGroup(mGroup);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnGroupQuit event) {

        if (AppUtils.useImId()) {

            // In IM-id mode a quit by someone other than the current user triggers a full reload;
            // the current user's own quit is skipped, since quitGroup and dismissGroup finish this
            // screen.
            if (event.uids != null && !event.uids.equals(AppUtils.getImId(AppUtils.getUser()))) {
                loadData();
            }
        } else {
            // In user-id mode the event carries comma-separated ids: "3,9" removes users 3 and 9
            // from mGroup locally, with no server call.
            String[] uids = event.uids.split(",");

            List<User> oldList = mGroup.getUsers();
            List<User> tempList = new ArrayList<>();
            // The loop walks a copy because removing from the list being iterated would throw
            // ConcurrentModificationException.
            tempList.addAll(oldList);

            for (User user : tempList) {
                for (String id : uids) {
                    if (user.getUserId().equals(id)) {
                        mGroup.getUsers().remove(user);
                    }
                }
            }

            int size = mGroup.getUsers().size();
            // Refreshes the grid with the first up to 16 remaining members and updates both counts
            // with the new total.
            mAdapter.notifyDataSetChanged(mGroup.getUsers().subList(0, Math.min(size, 16)));
            onGroupUserSizeChange(size);
        }
    }


}
