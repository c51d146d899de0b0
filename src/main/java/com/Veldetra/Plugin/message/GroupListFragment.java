/*
 * Shows the current user's groups in a list where tapping a row toggles its selection and records
 * it in WXGroupListActivity.groudArray, the static list that activity later reads to forward
 * messages. onCreateView builds the list and an adapter over the groups field. onResume refetches
 * the groups from one of two APIs each time the fragment resumes. Both fetch paths clear groups
 * and groudArray together, refill groups and then notify the adapter, so after a refresh the
 * selection list holds no items from the previous load.
 */
package com.Veldetra.Plugin.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.UserGroupsResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.I3GroupsResponse;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mivinia.call.util.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 群列表的Fragment.
 */
public class GroupListFragment extends Fragment {


    /**
     * Fragment显示模式.
     */
    private int mode;

    /**
     * 列容器.
     */
    ListView listView;
    /**
     * Backing list handed to the adapter by reference. The fetch callbacks change this list in
     * place and then call notifyDataSetChanged, so it must stay the same list object rather than
     * be replaced.
     */
    List<ResponseUserGroupsDataItem> groups = new ArrayList<>();
    /**
     * Adapter.
     */
    private UserGroupsDataItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mode is set to 1, the value of WXGroupListActivity.MODE_SELECT_SINGLE, each time the
        // view is created. This makes the adapter show checkboxes and makes taps toggle selection.
        mode = 1;
        View rootView = inflater.inflate(R.layout.call_group_conversationlist, container, false);
        listView = (ListView) rootView.findViewById(R.id.call_group_list);
        adapter = new UserGroupsDataItemAdapter(getContext(), R.layout.call_fr_group_list_item, groups);

        if (mode == 1) {
            adapter.setSelect(true);
        } else {
            adapter.setSelect(false);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes groups directly, which matches the adapter's rows because the
                // adapter is built over the same list.
                ResponseUserGroupsDataItem group = groups
                        .get(position);
                switch (mode) {
                    case WXGroupListActivity.MODE_VIEW:
                        RongIM.getInstance().startGroupChat(getContext(), group.getId(), group.getName());
                        break;
                    case WXGroupListActivity.MODE_SELECT_SINGLE:
                        // The selection flag is read before it is flipped, so an unselected group
                        // is added and a selected one is removed. The flip below then makes the
                        // flag match groudArray's contents.
                        if (!group.isSelect()) {
                            WXGroupListActivity.groudArray.add(group);
                        } else {
                            WXGroupListActivity.groudArray.remove(group);
                        }
                        group.setSelect(!group.isSelect());
                        // Redraws the rows so the check icon reflects the new flag.
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        });
        listView.setAdapter(adapter);
        return rootView;
    }

    /**
     * 显示气泡.
     */
    protected void showToast(final String paramText) {
        ToastUtils.show(getActivity(), paramText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppUtils.showAllMyGroups() picks the source: the I3 API when true, otherwise the older
        // user_groups API. The chosen request runs on every resume, so returning to this screen
        // reloads the list.
        if (AppUtils.showAllMyGroups()){
            I3APIUtils.getInstance().userGroups(new BaseModelCallbacki3<I3GroupsResponse>(I3GroupsResponse.class) {
                @Override
                public void onSuccess(I3GroupsResponse i3GroupsResponse, Call call, Response response) {
                    super.onSuccess(i3GroupsResponse, call, response);
                    LogUtils.e("DDD i3GroupsResponse:" + i3GroupsResponse);

                    // A null response or null result leaves the current list and selection
                    // untouched.
                    if (i3GroupsResponse == null || i3GroupsResponse.getResult() == null) {
                        return;
                    }
                    LogUtils.e("DDD i3GroupsResponse:" + i3GroupsResponse.getResult().size());
                    ArrayList<I3GroupsResponse.Data> data = (ArrayList<I3GroupsResponse.Data>) i3GroupsResponse.getResult();
                    // groudArray is cleared along with groups because its entries point at the old
                    // item objects, which the new load replaces.
                    groups.clear();
                    WXGroupListActivity.groudArray.clear();
                    // Collections2.transform gives a lazy view that maps each Data entry to its
                    // group item; addAll copies those items into groups.
                    groups.addAll(Collections2.transform(data, new Function<I3GroupsResponse.Data, ResponseUserGroupsDataItem>() {
                        @Nullable
                        @Override
                        public ResponseUserGroupsDataItem apply(@Nullable I3GroupsResponse.Data input) {
                            return input.getGroup();
                        }
                    }));
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            APIUtils.getInstance().user_groups(new BaseModelCallback<UserGroupsResponse>(UserGroupsResponse.class) {
                @Override
                public void onSuccess(UserGroupsResponse userGroupsResponse, Call call, Response response) {
                    super.onSuccess(userGroupsResponse, call, response);
                    ArrayList<UserGroupsResponse.UserGroupsData> data = (ArrayList<UserGroupsResponse.UserGroupsData>) userGroupsResponse.getData();
                    // Stops when AppUtils.showApiSucceedErrorToast returns true for the response
                    // or when data is null. The cast above lets a null through, so this check
                    // still covers that case.
                    if (AppUtils.showApiSucceedErrorToast(userGroupsResponse)
                            || data == null) {
                        return;
                    }
                    groups.clear();
                    WXGroupListActivity.groudArray.clear();
                    groups.addAll(Collections2.transform(data, new Function<UserGroupsResponse.UserGroupsData, ResponseUserGroupsDataItem>() {
                        @Nullable
                        @Override
                        public ResponseUserGroupsDataItem apply(@Nullable UserGroupsResponse.UserGroupsData input) {
                            return input.getGroup();
                        }
                    }));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                }
            });
        }
    }


}
