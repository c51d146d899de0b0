/*
 * Connects the call code to the app's lifecycle. On create it hands GnetTangContext the site
 * settings from AppUtils and an IGnetTangContext that answers user and group lookups from the
 * local contact DAO and database, then registers the call message type and its item provider with
 * RongIM. On terminate it shuts the context down. Users are converted to the kit's UserInfo by two
 * createUserInfo overloads, one per source model, and both return null for null input. A group
 * lookup that misses the local database starts a network fetch and answers null at once; when the
 * fetch succeeds, the group is stored and GnetTangContext.refreshGroupProfile pushes it to the
 * call screen or kit.
 */
package com.talrira.gnet.tang.kit;

import android.app.Application;
import android.support.annotation.Nullable;

import com.talrira.cycle.ApplicationCycle;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.GroupResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.db.DBUtils;
import com.talrira.im.model.Group;
import com.talrira.im.model.User;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.utils.AppUtils;
import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DepartmentMemberBeanAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.message.GnetCallMessage;
import io.rong.imkit.widget.provider.GnetCallMessageItemProvider;
import okhttp3.Call;
import okhttp3.Response;

public class GnetTangApplicationCycle extends ApplicationCycle {

    /**
     * Kept from construction so onCreate can pass it to GnetTangContext.init.
     */
    private Application application;
    public GnetTangApplicationCycle(Application application) {
        this.application = application;
    }

    @Override
    public void onCreate() {
        // GnetTangContext holds this anonymous IGnetTangContext statically until onTerminate
        // clears it, and every call it builds asks these methods for users and groups.
        GnetTangContext.init(application, AppUtils.getGnetTang_sitename(), AppUtils.getGnetTang_appid(), AppUtils.getGnetTang_password(), new IGnetTangContext() {

            @Nullable
            @Override
            public UserInfo getUserInfoByImid(String imid) {
                // Looks the user up in the contact DAO by IM id; a missing contact yields null,
                // which GnetTangContext turns into a bare entity named by the id.
                return createUserInfo(DaoUtils.getInstance().getUserByImid(imid));
            }

            @Nullable
            @Override
            public UserInfo getCurrentUserInfo() {
                // Null here makes startCall and joinCall stop with a toast, because
                // createPendingCall needs the caller's own details.
                return createUserInfo(AppUtils.getCurrentUserInfo());
            }

            @Override
            public GroupInfo getGroupInfoListByGroupId(final String groupId) {
                // Returns null when no local group exists for this id; the group is then fetched,
                // kept and handed to the kit.
                Group group = DBUtils.getInstance().getModel(Group.class, groupId);
                GroupInfo groupInfo = null;
                if (null != group) {
                    groupInfo = new GroupInfo();
                    groupInfo.Id = group.getGroupId();
                    groupInfo.Name = group.getName();
                    // Each member is read again from the contact DAO by IM id, not taken from the
                    // group's own user record. Members the DAO lacks map to null and are dropped
                    // by the notNull filter, so a group of five users with two unknown to the DAO
                    // yields three UserInfo entries.
                    groupInfo.UserInfoList.addAll(
                            FluentIterable.from(group.getUsers())
                                    .transform(new Function<User, UserInfo>() {
                                        @javax.annotation.Nullable
                                        @Override
                                        public UserInfo apply(@javax.annotation.Nullable User user) {
                                            return createUserInfo(DaoUtils.getInstance().getUserByImid(user.getImid()));
                                        }
                                    })
                                    .filter(Predicates.notNull())
                                    .toList()
                    );
                } else {
                    // The fetch runs asynchronously and this method has already returned null, so
                    // the caller builds a group named by its id alone until the refresh below
                    // replaces it.
                    APIUtils.getInstance().getGroupById(groupId, new BaseModelCallback<GroupResponse>(GroupResponse.class) {
                        @Override
                        public void onSuccess(GroupResponse groupResponse, Call call, Response response) {
                            super.onSuccess(groupResponse, call, response);
                            // A successful response with no data leaves the group missing, so the
                            // next lookup of the same id starts another request.
                            if (groupResponse.getData() != null) {
                                DataSyncManager.getInstance().refreshGroup(groupResponse.getData());
                                // Runs after refreshGroup because refreshGroupProfile rebuilds the
                                // group through getGroupInfoListByGroupId, which reads the local
                                // database.
                                GnetTangContext.refreshGroupProfile(groupId);
                            }
                        }
                    });
                }
                return groupInfo;
            }
        });
        // Registers the call message type with RongIM, and its item provider so those messages are
        // drawn in the chat.
        RongIM.registerMessageType(GnetCallMessage.class);
        RongIM.getInstance().registerMessageTemplate(new GnetCallMessageItemProvider());
    }

    @Override
    public void onTerminate() {
        // Dismisses the floating call view, ends the kit's call and drops the callbacks; after
        // that, startCall and joinCall only show a toast.
        GnetTangContext.onTerminate();
    }

    /**
     * Maps the API user model; its IM id becomes the kit's user id.
     */
    private UserInfo createUserInfo(com.talrira.im.api.model.UserInfo userInfo) {
        if (null != userInfo) {
            UserInfo result = new UserInfo();
            result.Id = userInfo.getImid();
            result.UserName = userInfo.getName();
            result.Avatar = userInfo.getUserIcon();
            result.PhoneNumber = userInfo.getCellPhone();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Maps a contact DAO record through its adapter; every DAO lookup in onCreate goes through
     * this overload.
     */
    private UserInfo createUserInfo(DepartmentMemberBean departmentMemberBean) {
        if(null != departmentMemberBean){
            DepartmentMemberBeanAdapter adapter = new DepartmentMemberBeanAdapter(departmentMemberBean);
            UserInfo result = new UserInfo();
            result.Id = adapter.getImId();
            result.UserName = adapter.getDisplayName();
            result.Avatar = adapter.getPortraitUri();
            result.PhoneNumber = adapter.getPhone();
            return result;
        } else {
            return null;
        }
    }
}
