/*
 * Registers one process-wide instance with RongIM as its user, group and group-member info
 * provider, as its conversation and conversation-list click listener, and as its incoming-message
 * listener. It also swaps IMKit's default input extension module for MyExtensionModule. The
 * provider methods return null at once and fill data later. With AppUtils.useImId() true, user
 * info is read from DaoUtils by IM id and pushed through refreshUserInfoCache. Group and member
 * info come from APIUtils callbacks that pass results to DataSyncManager. Incoming group
 * notifications drive local cleanup: dismiss, kick and quit remove the group conversation, and
 * rename updates the stored group name.
 */
package com.talrira.im.ui.rong.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.GroupResponse;
import com.talrira.im.api.UserResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.db.DBUtils;
import com.talrira.im.model.BaseModel;
import com.talrira.im.model.User;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.rong.utils.UserInfoCreator;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.google.gson.Gson;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SealAppContext implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider, RongIM.LocationProvider, RongIM.ConversationListBehaviorListener,
        RongIM.ConversationBehaviorListener, RongIMClient.OnReceiveMessageListener {
    public static final String TAG = "SealAppContext";
    /**
     * Id value that the lookup methods treat as the logged-in user: getUserInfoByImId maps it to
     * the user's IM id and getGroupUserInfo maps it to the token uid.
     */
    public static final String UID = ":UID";
    private Context mContext;

    /**
     * Set once by init and null until then, so getInstance returns null if called before init.
     */
    private static SealAppContext mRongCloudInstance;
    private Map<String, Integer> mApiCacheMap = new HashMap<>();
    private static final int API_CACHE_STATUS_DEFALUT = 0;
    private static final int API_CACHE_STATUS_HIT_IN_MEMORY = 1;
    private static final int API_CACHE_STATUS_SENDING_API = 2;

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long CACHE_VALIDATE_DURATION = 5 * 60 * 1000;
    /**
     * Read and written only through the getter and setter below; onStartLocation does not store
     * its callback here.
     */
    private LocationCallback mLastLocationCallback;

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public SealAppContext(Context context) {
        mContext = context;
        // Registers this object with IMKit for each callback interface it implements and then
        // replaces the input extension module.
        initListener();

        // 设置支持阅读回执的会话类型
        RongIM.getInstance().setReadReceiptConversationTypeList(Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP);
    }

    /**
     * Double-checked creation: only the first call builds the instance and keeps its context, and
     * later calls with another context change nothing.
     */
    public static void init(Context context) {
        if(mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if(mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context);
                }
            }
        }
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    /**
     * init all listeners. 初始化监听器。
     */
    private void initListener() {
        // The second argument turns on IMKit's own info cache, which the refresh calls in this
        // class fill because the providers themselves return null.
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者
        RongIM.setGroupUserInfoProvider(this, true); //设置群组成员信息提供者
        RongIM.setConversationBehaviorListener(this);//设置消息体内是否有链接与头像的监听之类的
        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。
        RongIM.setOnReceiveMessageListener(this);//设置消息接收监听器。
        setInputProvider();
    }

    // 用自定义扩展模块替换默认扩展模块
    private void setInputProvider() {
        RongIM.setOnReceiveMessageListener(this);
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        // If the list is null or holds no DefaultExtensionModule, nothing is removed and
        // MyExtensionModule is not registered.
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                // Only the first DefaultExtensionModule found is removed, and MyExtensionModule is
                // registered in its place.
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * 获取用户信息。查到的用户信息通过 RongIM.getInstance().refreshUserInfoCache(userInfo) 刷新缓存，这里始终返回 null。
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        LogUtils.i("userId=" + userId);
        // Both branches end in a null return, so IMKit receives user info only through the cache
        // refresh inside getUserInfoByImId.
        if (AppUtils.useImId()) {
            getUserInfoByImId(userId);
        } else {
            if (":UID".equals(userId)) {
                userId = AppUtils.getTokenInfo().getUid();
            }
        }
        return null;
    }

    /**
     * Resolves an IM id to UserInfo through DaoUtils and UserInfoCreator and pushes any non-null
     * result into IMKit's cache. For the placeholder id, the logged-in user's own IM id is looked
     * up and the id set by UserInfoCreator is kept. For any other id, the lookup uses the trimmed
     * id but the result keeps the id as passed: ' abc ' is looked up as 'abc' and cached as ' abc
     * ', so it matches the id IMKit asked for.
     */
    private UserInfo getUserInfoByImId(String imId) {
        String tempImId;
        UserInfo userInfo = null;
        if (UID.equals(imId)) {
            tempImId = AppUtils.getUser().getImid();
            DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(tempImId);
            userInfo = UserInfoCreator.create(user);
        } else {
            tempImId = imId.trim();
            DepartmentMemberBean user = DaoUtils.getInstance().getUserByImid(tempImId);
            userInfo = UserInfoCreator.create(user);
            if (userInfo != null) {
                userInfo.setUserId(imId);
            }
        }
        if (userInfo != null) {
            Log.i(TAG, "Rong.refreshUserInfoCache:" + (new Gson().toJson(userInfo)));
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
        return userInfo;
    }

    private boolean checkCacheValidate(BaseModel model) {
        return model != null;
    }

    /**
     * Converts the response data to a User and stamps it with the id IMKit asked for, which may be
     * the placeholder, rather than the resolved uid. It then hands the user to DataSyncManager. A
     * null response or null data does nothing, so an error leaves existing user data as it was.
     */
    private void refreshUserInfo(UserResponse userResponse, String userId, String originUserId) {
        if (userResponse != null && userResponse.getData() != null) {
            User user = User.create(userResponse.getData());
            if (user != null) {
                user.setUserId(originUserId);
                DataSyncManager.getInstance().refreshUser(user);
            }
        }

    }

    @Override
    public Group getGroupInfo(final String groupId) {
        LogUtils.i("groupId=" + groupId);
        // The request runs asynchronously and null is returned before it completes; results reach
        // local data only through refreshGroupInfo in these callbacks.
        APIUtils.getInstance().getGroupById(groupId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
            @Override
            public void onSuccess(GroupResponse modelResponse, Call call, Response response) {
                super.onSuccess(modelResponse, call, response);
                // When the server reports status ERROR together with its group-missing message,
                // the local group conversation is removed. refreshGroupInfo still runs afterwards
                // and acts only if the response carries data.
                if (null != modelResponse.getInfo()) {
                    if ("ERROR".equals(modelResponse.getInfo().getStatus()) && "群组不存在或已经被删除".equals(modelResponse.getInfo().getMsg())) {
                        //本地清空会话
                        quitGroup(groupId);
                    }
                }
                refreshGroupInfo(modelResponse, groupId);
            }

            @Override
            public void onCacheSuccess(GroupResponse groupResponse, Call call) {
                super.onCacheSuccess(groupResponse, call);
                // Cached responses are applied the same way but skip the missing-group check.
                refreshGroupInfo(groupResponse, groupId);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Passing null makes refreshGroupInfo do nothing, so a failed request keeps the
                // existing group data.
                refreshGroupInfo(null, groupId);
            }
        });
        return null;
    }

    private void refreshGroupInfo(GroupResponse groupResponse, String groupId) {
        if (groupResponse != null && groupResponse.getData() != null) {
            com.talrira.im.model.Group group = groupResponse.getData();
            // 更新群组数据
            DataSyncManager.getInstance().refreshGroup(group);
        }
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // 获取指定群内的用户信息
        LogUtils.i(String.format("groupId=%s, userId=%s", groupId, userId));
        final String originUserId = userId;
        // The placeholder is resolved to the token uid for the request, while originUserId keeps
        // the id IMKit passed so that the stored user matches it. groupId is only logged, because
        // the request is made per user.
        final String finalUserId = ":UID".equals(userId) ? AppUtils.getTokenInfo().getUid() : userId;
        APIUtils.getInstance().getUserById(finalUserId, new BaseModelCallback<UserResponse>(UserResponse.class) {
            @Override
            public void onSuccess(UserResponse modelResponse, Call call, Response response) {
                super.onSuccess(modelResponse, call, response);
                refreshUserInfo(modelResponse, finalUserId, originUserId);
            }

            @Override
            public void onCacheSuccess(UserResponse userResponse, Call call) {
                refreshUserInfo(userResponse, finalUserId, originUserId);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                refreshUserInfo(null, finalUserId, originUserId);
            }
        });
        // Null here as well; member data reaches local storage only through refreshUserInfo in the
        // callbacks above.
        return null;
    }

    /**
     * Builds keys such as 'UserResponse_42' from the class's simple name, an underscore and the
     * id.
     */
    private String genApiCacheKey(Class clazz, String id) {
        return clazz.getSimpleName() + "_" + id;
    }

    @Override
    public void onStartLocation(Context context, LocationCallback callback) {
        // 未实现定位，仅记录日志
        LogUtils.i("");
    }

    public LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

    /**
     * Returning false from these four conversation-list handlers leaves taps and long presses to
     * IMKit's default handling.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    /**
     * 当点击用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回 true, 否则返回 false, 交由 IMKit 处理。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // 跳转到好友信息界面
        UserDetailActivity.startByImid(context, userInfo.getUserId());
        // The user id from IMKit is passed on as an IM id to open the detail screen, and true
        // tells IMKit the tap is already handled.
        return true;
    }

    /**
     * 当长按用户头像后执行。
     *
     * @param context          上下文。
     * @param conversationType 会话类型。
     * @param userInfo         被长按的用户的信息。
     * @return 如果用户自己处理了长按后的逻辑，则返回 true, 否则返回 false, 交由 IMKit 处理。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 当点击消息时执行。
     *
     * @param context 上下文。
     * @param view    触发点击的 View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回 true, 否则返回 false, 交由 IMKit 处理。
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof LocationMessage) {
            //地址消息
        } else if (message.getContent() instanceof ImageMessage) {
        }
        // Every message click returns false, so IMKit's default handling runs for location, image
        // and all other messages.
        return false;
    }

    /**
     * 当点击链接消息时执行。
     *
     * @param context 上下文。
     * @param link    被点击的链接。
     * @return 如果用户自己处理了点击后的逻辑，则返回 true, 否则返回 false, 交由 IMKit 处理。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        if (!TextUtils.isEmpty(link) && (link.startsWith("http://") || link.startsWith("https://"))) {
            // 在webview里面打开这个url
            CommonWebViewActivity.start(context, link, "");
            return true;
        }
        return false;
    }

    /**
     * 当长按消息时执行。
     *
     * @param context 上下文。
     * @param view    触发长按事件的 View。
     * @param message 被长按的消息的实体信息。
     * @return 如果用户自己处理了长按后的逻辑，则返回 true, 否则返回 false, 交由 IMKit 处理。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 融云组件接收到消息后的回调
     */
    @Override
    public boolean onReceived(Message message, int left) {
        LogUtils.i("onReceived: " + JSONUtils.toJsonString(message));
        MessageContent messageContent = message.getContent();
        // Only group notifications are acted on, and every message, handled or not, returns false
        // at the end.
        if (messageContent instanceof GroupNotificationMessage) {
            GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) messageContent;
            String groupID = message.getTargetId();
            try {
                GroupNotificationMessageData data = null;
                String groupName;
                String currentID = RongIM.getInstance().getCurrentUserId();

                try {
                    // A payload that fails to parse leaves data null. Dismiss still removes the
                    // conversation, but kick, quit and rename then do nothing.
                    data = JSONUtils.fromJsonString(groupNotificationMessage.getData(), GroupNotificationMessageData.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Operation names are matched exactly, and 'Add' or an unknown operation changes
                // nothing. A null operation throws here and is caught by the outer catch, so
                // receiving goes on.
                if (groupNotificationMessage.getOperation().equals("Dismiss")) {
                    // 解散群
                    handleGroupDismiss(groupID);
                } else if (groupNotificationMessage.getOperation().equals("Kicked")) {
                    // 被踢出群
                    handleGroupKicked(groupID, data, currentID);
                } else if (groupNotificationMessage.getOperation().equals("Add")) {
                    // 收到邀请进群,不做处理

                } else if (groupNotificationMessage.getOperation().equals("Quit")) {
                    // 退群
                    handleGroupQuit(groupID, data, currentID);
                } else if (groupNotificationMessage.getOperation().equals("Rename")) {
                    // 群改名
                    if (null != data) {
                        groupName = data.getTargetGroupName();
                        handleGroupRename(groupID, groupName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void handleGroupRename(String groupID, String groupName) {
        com.talrira.im.model.Group group = DBUtils.getInstance().getModel(com.talrira.im.model.Group.class, groupID);
        // Only a group already in the local database is renamed, and an empty name is ignored
        // before the change is saved through DataSyncManager.
        if (null != group && !TextUtils.isEmpty(groupName)) {
            group.setName(groupName);
            DataSyncManager.getInstance().refreshGroup(group);
        }
    }

    private void handleGroupKicked(String groupID, GroupNotificationMessageData data, String currentID) {
        quitGroup(groupID, data, currentID);
    }

    private void handleGroupDismiss(String groupID) {
        // 群解散后从会话列表移除会话
        quitGroup(groupID);
    }

    private void handleGroupQuit(String groupID, GroupNotificationMessageData data, String currentID) {
        // 退群后从会话列表移除会话
        quitGroup(groupID, data, currentID);
    }

    // 当前用户在目标用户列表中时移除该群会话
    private void quitGroup(String groupID, GroupNotificationMessageData data, String currentID) {
        List<String> memberIdList;
        // With null data or a null target list nothing happens, and the conversation is removed at
        // most once even if the current id appears twice.
        if (null != data) {
            memberIdList = data.getTargetUserIds();
            if (null != memberIdList) {
                for (String userId : memberIdList) {
                    // currentID is the receiver here, so a null current user id throws and is
                    // caught in onReceived.
                    if (currentID.equals(userId)) {
                        quitGroup(groupID);
                        break;
                    }
                }
            }
        }
    }

    private void quitGroup(String groupID) {
        // Both outcomes are ignored. Only the GROUP conversation entry is removed, and no local
        // group record is changed here.
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupID, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }

        });
    }

}
