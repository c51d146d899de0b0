/*
 * Lists users for picking and acts on the picked ones according to the launch type: type 0 removes
 * the picked members from group mGroupId, type 2 hides checkboxes and hands group ownership to one
 * member through the adapter's row dialog and changeMaster, and any other type starts a conference
 * with the picked users. The users live in the static mUsers list, which start fills before the
 * activity exists and which selectGroup adds to for non-zero types. The adapter holds that same
 * list, so its rows show whatever is added to it and the selection flags it sets. mUsers is
 * cleared on back press and on destroy, so each launch begins from what start passes in.
 */
package com.talrira.im.ui.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.talrira.im.MasterChangeResponse;
import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.GroupResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Group;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.utils.MasterInfo;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class GroupFriendSelectActivity extends BaseActivity implements MasterInfo {
    private ListView mListView;
    GroupFriendSelectAdapter mAdapter;
    Group mGroup;
    private boolean showed;
    /**
     * Static so that start can fill it before the instance is created; it is shared by every
     * instance of this activity and by the adapter built in initViews.
     */
    private static List<User> mUsers = new ArrayList<>();
    private String mGroupId;
    private User mUser;
    private int type = 0;
    boolean isGroup;

    public static void start(Context context, String groupId, List<User> users, int type, boolean isGroup) {
        Intent intent = new Intent(context, GroupFriendSelectActivity.class);
        intent.putExtra("targetId", groupId);
        intent.putExtra("type", type);
        intent.putExtra("isGroup", isGroup);
        if (users == null) {
            users = new ArrayList<>();
        }
        // Appends to mUsers rather than replacing it, so the list only holds just these users if
        // the previous screen cleared it on back or destroy.
        mUsers.addAll(users);
        // These are the same objects just added to mUsers, so clearing the flag here also makes
        // every row start unchecked.
        for (User user : users) {
            user.setSelected(false);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or an OK result with an empty "uids" string closes the screen; an OK
        // result with request code 1 removes those ids; any other request code with non-empty ids
        // does nothing.
        if (resultCode == Activity.RESULT_CANCELED) {
            onBackPressed();
        } else if (resultCode == Activity.RESULT_OK) {
            String uids = data.getStringExtra("uids");
            if (uids.length() == 0) {
                onBackPressed();
            } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                quitGroup(uids);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_friend_select);
        mGroupId = getIntent().getStringExtra("targetId");
        type = getIntent().getIntExtra("type", 0);
        // Defaults to true, so a launch without this extra loads members from the server group
        // rather than from the local member store.
        isGroup = getIntent().getBooleanExtra("isGroup", true);
        // Must run before selectGroup, which calls notifyDataSetChanged on the adapter created
        // here.
        initViews();
        selectGroup();
        setTitle(R.string.group_friend_select_title);
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new GroupFriendSelectAdapter(this, mUsers, this, type);
        // In ownership transfer (type 2) a row click opens a confirm dialog instead of toggling a
        // checkbox, so the checkboxes and the confirm button are hidden.
        if (type == 2) {
            mAdapter.setCheakout(false);
            setRightVisibility(View.GONE);
        } else {
            mAdapter.setCheakout(true);
            setRightVisibility(View.VISIBLE);
            getBtn_right().setText(R.string.right_ok);
        }
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // 请求日历权限
        requestCalendar();
        //请求写文件权限
        requestWritePermission();
        // Collections2.filter returns a live view over mUsers, so size and iteration read each
        // user's selected flag at the moment they run.
        Collection<User> selectedUserCollection = Collections2.filter(mUsers, new Predicate<User>() {
            @Override
            public boolean apply(@Nullable User input) {
                return input.isSelected();
            }
        });
        // With nothing selected the screen closes without any request.
        if (selectedUserCollection.size() == 0) {
            onBackPressed();
        } else {
            // With IM ids, type 0 removes members by IM id and other types pass each user's Qsid
            // to the conference. Without IM ids type 0 removes by user id, joined with commas,
            // e.g. "a" and "b" give "a,b", and other types start the conference the same way.
            if (AppUtils.useImId() || type != 0) {
                if (type == 0) {//删除群成员
                    // The transform is lazy: AppUtils.getImId runs on each selected user only when
                    // quitGroup iterates or joins the collection.
                    Collection<String> imidCollection = Collections2.transform(selectedUserCollection, new Function<User, String>() {
                        @Nullable
                        @Override
                        public String apply(@Nullable User input) {
                            return AppUtils.getImId(input);
                        }
                    });
                    quitGroup(imidCollection);
                } else {//添加会议参与人
                    ArrayList<String> list = new ArrayList<>();
                    // Keeps selection order, e.g. picked users with Qsids "q1" and "q2" give the
                    // list ["q1", "q2"] for the conference.
                    for (Iterator<User> i = selectedUserCollection.iterator(); i.hasNext(); ) {
                        User user = i.next();
                        list.add(user.getQsid());
                    }
                    UCCalendarClient.createConference(this, list);
                    // Closes right after the call to createConference.
                    finish();
                }
            } else {
                Collection<String> userIdCollection = Collections2.transform(selectedUserCollection, new Function<User, String>() {
                    @Nullable
                    @Override
                    public String apply(@Nullable User input) {
                        return input.getUserId();
                    }
                });
                String uids = TextUtils.join(",", userIdCollection);
                quitGroup(uids);
            }
        }
    }

    /**
     * 退群
     *
     * @param uids
     */
    @Deprecated
    private void quitGroup(String uids) {
        LoadDialog.show(mContext);
        APIUtils.getInstance().quitGroup(mGroupId, uids, new BaseModelCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                // The success branch runs when showApiSucceedErrorToast returns false or the
                // response is null; otherwise the screen stays open.
                if (!AppUtils.showApiSucceedErrorToast(baseResponse) || (baseResponse == null)) {
                    EventBus.getDefault().post(new EventManager.OnGroupQuit(mGroupId, uids));
                    APIUtils.getInstance().getGroupById(mGroupId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
                        @Override
                        public void onSuccess(GroupResponse groupResponse, Call call, Response response) {
                            super.onSuccess(groupResponse, call, response);
                            if (AppUtils.showApiSucceedErrorToast(groupResponse)) {

                            }
                        }
                    });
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
     * 删除群成员
     *
     * @param imids
     */
    private void quitGroup(Collection<String> imids) {
        LoadDialog.show(mContext);
        APIUtils.getInstance().quitGroup20170222(mGroupId, imids, null, new BaseModelCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(baseResponse) || (baseResponse == null)) {
                    EventBus.getDefault().post(new EventManager.OnGroupQuit(mGroupId, TextUtils.join(",", imids)));
                    APIUtils.getInstance().getGroupById(mGroupId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
                        @Override
                        public void onSuccess(GroupResponse groupResponse, Call call, Response response) {
                            super.onSuccess(groupResponse, call, response);
                            if (AppUtils.showApiSucceedErrorToast(groupResponse)) {

                            }
                        }
                    });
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
     * Dismisses the whole group; the uids argument is only passed through to the OnGroupQuit
     * event.
     */
    private void dismissGroup(final String uids) {
        LoadDialog.show(mContext);
        APIUtils.getInstance().dismissGroup(mGroupId, new BaseModelCallback<BaseResponse>(BaseResponse.class) {
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(baseResponse) || (baseResponse == null)) {
                    EventBus.getDefault().post(new EventManager.OnGroupQuit(mGroupId, uids));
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing after super keeps the static list from carrying these users into the next
        // launch, where start would append to them.
        mUsers.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUsers.clear();
    }

    /**
     * 获取当前群组用户们
     */
    private void selectGroup() {
        if (type != 0) {
            if (isGroup) {
                LoadDialog.show(this);
                APIUtils.getInstance().getGroupById(mGroupId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
                    @Override
                    public void onSuccess(GroupResponse groupResponse, Call call, Response response) {
                        super.onSuccess(groupResponse, call, response);
                        // Fills mUsers only on a fresh server reply with data; the current user is
                        // skipped by comparing IM ids, so the caller cannot pick themselves.
                        if (!AppUtils.showApiSucceedErrorToast(groupResponse) && (groupResponse.getData() != null)) {
                            mGroup = groupResponse.getData();
                            String currentUserId = AppUtils.getUser().getImid();
                            for (User user : mGroup.getUsers()) {
                                if (!currentUserId.equals(user.getImid())) {
                                    mUsers.add(user);
                                }
                            }
                            mAdapter.notifyDataSetChanged(mUsers);
                        }
                    }

                    @Override
                    public void onCacheSuccess(GroupResponse groupResponse, Call call) {
                        super.onCacheSuccess(groupResponse, call);
                        // A cached reply only updates mGroup and does not add rows, so the list
                        // fills only after the server answers.
                        if (groupResponse != null && (groupResponse.getData() != null)) {
                            mGroup = groupResponse.getData();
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
                        LoadDialog.dismiss(GroupFriendSelectActivity.this);
                    }
                });
            } else {
                // Without a group, mGroupId holds one user's IM id, looked up in the local member
                // store and added as a single row.
                DepartmentMemberBean userbean = DaoUtils.getInstance().getUserByImid(mGroupId);
                if (userbean != null) {
                    mUsers.add(new User(userbean));
                    mAdapter.notifyDataSetChanged(mUsers);
                }
            }
        }
    }

    /**
     * 修改群主
     *
     * @param userid 新群主的 id
     */
    @Override
    public void changeMaster(String userid) {
        // Each callback hides the loading dialog itself, since no onAfter is overridden here.
        LoadDialog.show(mContext);
        I3APIUtils.getInstance().changeMaster(mGroupId, userid,
                new BaseModelCallbacki3<MasterChangeResponse>(MasterChangeResponse.class) {
                    @Override
                    public void onSuccess(MasterChangeResponse masterChangeResponse, Call call, Response response) {
                        super.onSuccess(masterChangeResponse, call, response);
                        LoadDialog.dismiss(mContext);
                        ToastUtils.show("群主转移成功");
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        LoadDialog.dismiss(mContext);
                        ToastUtils.show("群主转移失败");
                    }

                    // A cached reply is handled like success: it shows the same toast and closes
                    // the screen.
                    @Override
                    public void onCacheSuccess(MasterChangeResponse masterChangeResponse, Call call) {
                        super.onCacheSuccess(masterChangeResponse, call);
                        LoadDialog.dismiss(mContext);
                        ToastUtils.show("群主转移成功");
                        finish();
                    }
                });
    }
}
