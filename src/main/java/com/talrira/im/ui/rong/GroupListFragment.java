/*
 * Shows the signed-in user's groups in a list and lets the host GroupListActivity either open a
 * group chat or tick groups for forwarding. The mode comes from the host's intent. In select mode
 * each tap toggles an item's select flag and keeps GroupListActivity.groudArray in step with it.
 * onResume fetches the groups again from one of two APIs, chosen by AppUtils.showAllMyGroups. On
 * success it replaces the contents of groups, the list the adapter draws from.
 */
package com.talrira.im.ui.rong;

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
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

public class GroupListFragment extends Fragment {
	private int mode;


	ListView listView;
	private UserGroupsDataItemAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is refilled in place and never replaced, so the
	 * adapter keeps seeing the current data.
	 */
	List<ResponseUserGroupsDataItem> groups = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be GroupListActivity; a missing mode extra gives 0, which
		// is MODE_VIEW.
		GroupListActivity groupListActivity = ((GroupListActivity) getActivity());
		mode = groupListActivity.getIntent().getIntExtra("mode", 0);
		final Message message = getActivity().getIntent().getParcelableExtra("message");

		View view = inflater.inflate(R.layout.call_group_conversationlist, container, false);


		listView = (ListView) view.findViewById(R.id.call_group_list);
		adapter = new UserGroupsDataItemAdapter(getContext(), R.layout.call_fr_group_list_item, groups);
		// Only single-select mode turns on selection display in the rows.
		switch (mode) {
			case GroupListActivity.MODE_SELECT_SINGLE:

				adapter.setSelect(true);

				break;
			default:

				adapter.setSelect(false);
				break;
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Position i indexes groups directly, because the adapter was built on that same
				// list.
				final ResponseUserGroupsDataItem userGroupsDataItem = groups.get(i);

				switch (GroupListFragment.this.mode) {
					case GroupListActivity.MODE_VIEW:
						RongIM.getInstance().startGroupChat(getContext(), userGroupsDataItem.getId(), userGroupsDataItem.getName());
						break;
					case GroupListActivity.MODE_SELECT_SINGLE:
						// Whether to add or remove is decided from the flag before it is flipped,
						// so the flag and the group's presence in groudArray change together.
						// Example: a first tap on an unticked group adds it and sets the flag; a
						// second tap removes it and clears the flag.
						if (!userGroupsDataItem.isSelect()){
							GroupListActivity.groudArray.add(userGroupsDataItem);
						}else{
							GroupListActivity.groudArray.remove(userGroupsDataItem);
						}
						userGroupsDataItem.setSelect(!userGroupsDataItem.isSelect());
						adapter.notifyDataSetChanged();
						break;
				}


			}


		});

		listView.setAdapter(adapter);


		return view;
	}


	/**
	 * Shows a toast through ToastUtils, using the host activity as context.
	 */
	protected void showToast(String msg) {
		ToastUtils.show(getActivity(), msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the list.
		if (AppUtils.showAllMyGroups()) {
			I3APIUtils.getInstance().userGroups(new BaseModelCallbacki3<I3GroupsResponse>(I3GroupsResponse.class) {
				@Override
				public void onSuccess(I3GroupsResponse i3GroupsResponse, Call call, Response response) {
					super.onSuccess(i3GroupsResponse, call, response);
					LogUtils.e("DDD i3GroupsResponse:" + i3GroupsResponse);
					// A null response or null result leaves the current list untouched.
					if (i3GroupsResponse != null && i3GroupsResponse.getResult() !=null) {
						LogUtils.e("DDD i3GroupsResponse:" + i3GroupsResponse.getResult().size());
						ArrayList<I3GroupsResponse.Data> data = (ArrayList<I3GroupsResponse.Data>) i3GroupsResponse.getResult();

						groups.clear();
						// Fresh item objects replace the old ones, so in select mode the ticks
						// held in groudArray are dropped along with them.
						if (mode == GroupListActivity.MODE_SELECT_SINGLE) {
							GroupListActivity.groudArray.clear();
						}
						// Collections2.transform returns a lazy view; addAll copies each mapped
						// group into groups at this point.
						groups.addAll(Collections2.transform(data, new Function<I3GroupsResponse.Data, ResponseUserGroupsDataItem>() {
							@Nullable
							@Override
							public ResponseUserGroupsDataItem apply(@Nullable I3GroupsResponse.Data input) {
								return input.getGroup();
							}
						}));
						adapter.notifyDataSetChanged();
					}

				}
			});
		} else {
			APIUtils.getInstance().user_groups(new BaseModelCallback<UserGroupsResponse>(UserGroupsResponse.class) {
				@Override
				public void onSuccess(UserGroupsResponse userGroupsResponse, Call call, Response response) {
					super.onSuccess(userGroupsResponse, call, response);
					ArrayList<UserGroupsResponse.UserGroupsData> data = (ArrayList<UserGroupsResponse.UserGroupsData>) userGroupsResponse.getData();
					// The list is replaced only when showApiSucceedErrorToast returns false and
					// the data is non-null.
					if (!AppUtils.showApiSucceedErrorToast(userGroupsResponse) && data != null) {
						groups.clear();
						if (mode == GroupListActivity.MODE_SELECT_SINGLE) {
							GroupListActivity.groudArray.clear();
						}
						groups.addAll(Collections2.transform(data, new Function<UserGroupsResponse.UserGroupsData, ResponseUserGroupsDataItem>() {
							@Nullable
							@Override
							public ResponseUserGroupsDataItem apply(@Nullable UserGroupsResponse.UserGroupsData userGroupsData) {
								return userGroupsData.getGroup();
							}
						}));

						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
				}
			});
		}


	}
}
