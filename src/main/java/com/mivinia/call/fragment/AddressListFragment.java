/*
 * Shows the contacts tab: a header of entry points to groups, group chats, favorites, frequent
 * contacts and customer groups, then up to 20 recent contacts of the logged-in user read from the
 * local database. Creating the view starts an address-book sync. The server response is parsed on
 * a worker thread. A changed range hash wipes local data and restarts the sync; otherwise
 * TestAsyncTask saves the departments and members. AddressBookSyncManager holds the sync state,
 * and its events, received only between onResume and onPause, toggle the syncing status bar.
 */
package com.mivinia.call.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSONReader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.callback.StringCallback;
import com.mivinia.call.AddressBookSyncManager;
import com.mivinia.call.R;
import com.mivinia.call.activity.CustomerGroupListActivity;
import com.mivinia.call.activity.FavoriteContactsActivity;
import com.mivinia.call.activity.FrequentContactsActivity;
import com.mivinia.call.activity.GroupActivity;
import com.mivinia.call.activity.SearchMenmberActivivity;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.adapter.UserAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.base.BaseFmt;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.bean.EventFilter;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.util.LogFileUtils;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.util.UrlUtlis;
import com.mivinia.call.util.UserPreferenceUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressListFragment extends BaseFmt {


    @BindView(R.id.group)
    LinearLayout group;
    @BindView(R.id.phone_contact_layout)
    LinearLayout phoneContact;
    @BindView(R.id.group_chat)
    LinearLayout groupChat;
    /**
     * Not annotated because ButterKnife is bound only to the header view, so views of the root
     * layout are looked up in onCreateView.
     */
    LinearLayout statusBar;
    @BindView(R.id.group_chat_line)
    View groupChatLine;
    @BindView(R.id.frequent_contact_layout)
    LinearLayout frequentContact;

    /**
     * The same list instance is handed to UserAdapter; loads and deletes change it in place, and
     * the adapter shows them after notifyDataSetChanged.
     */
    private List<UserBean> userList;
    private UserAdapter userAdapter;
    private Unbinder unbinder;
    private OnItemClickListener itemTouchListener;
    RecyclerView recyclerview;
    TextView topTvTitle;
    ImageView topIvRight;
    View mSearchLayout;

    public AddressListFragment() {
        /* 必须保留无参构造方法 */
        userList = new ArrayList<UserBean>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When rootView is already set, the earlier layout is reused rather than inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address_list, null);
        }
        ButterKnife.setDebug(true);
        topTvTitle = (TextView) rootView.findViewById(R.id.top_tv_title);
        topIvRight = (ImageView) rootView.findViewById(R.id.top_iv_right);
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        statusBar = (LinearLayout) rootView.findViewById(R.id.call_status_bar);
        mSearchLayout = rootView.findViewById(R.id.search_key_layout);

        topTvTitle.setText("通讯录");
        topTvTitle.setVisibility(View.VISIBLE);
        topIvRight.setVisibility(View.GONE);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member search with no transition animation.
                getActivity().startActivity(new Intent(getActivity(), SearchMenmberActivivity.class));
                getActivity().overridePendingTransition(0, 0);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        userAdapter = new UserAdapter(context, userList);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_address_list_header,
                null, false);
        userAdapter.setHeaderView(headerView);
        // The @BindView fields and @OnClick ids live in the header layout, so binding targets
        // headerView; the Unbinder is released in onDestroyView.
        unbinder= ButterKnife.bind(this, headerView);
        // Removing the listener kept from a previous view creation stops a second listener from
        // stacking on the reused RecyclerView.
        if (itemTouchListener != null) {
            recyclerview.removeOnItemTouchListener(itemTouchListener);
        }
        recyclerview.addOnItemTouchListener(itemTouchListener = new OnItemClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否删除?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the row from the database by id first, then drops it from the
                        // in-memory list at the long-pressed position.
                        DaoUtils.getInstance().deleteHistoryUser(userList.get(position).id);
                        userList.remove(position);
                        userAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserDetailActivity.start(context, userList.get(position).id);
            }
        });
        recyclerview.setAdapter(userAdapter);

        initListener();
        return rootView;
    }

    private void initListener() {
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sync starts once per view creation, after onCreateView has set up the adapter and
        // views it touches.
        getData();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.group,
            R.id.group_chat,
            R.id.phone_contact_layout,
            R.id.frequent_contact_layout,
            R.id.customer_group_layout,
            R.id.favorite_contact,
            R.id.app_assist})
    public void onClick(View v) {
        // When the sync manager's check returns true, the click stops here and no screen opens.
        if (AddressBookSyncManager.instance().checkAndShowSyncingDialog((Activity) context)) return;
        Intent intent = new Intent();
        int i = v.getId();
        if (i == R.id.top_iv_right) {
                intent.setClass(getActivity(), SearchMenmberActivivity.class);
            startActivity(intent);

        } else if (i == R.id.group) {
                intent.setClass(getActivity(), GroupActivity.class);
            startActivity(intent);

        } else if (i == R.id.group_chat) {
            CallBridgeManager.getInstance().startGroupListActivity(getActivity());

        } else if (i == R.id.favorite_contact) {
            FavoriteContactsActivity.start(getActivity());

        } else if (i == R.id.frequent_contact_layout) {
            intent.setClass(getActivity(), FrequentContactsActivity.class);
            startActivity(intent);

        } else if (i == R.id.customer_group_layout) {
            CustomerGroupListActivity.start(getActivity());
        } else if (i == R.id.phone_contact_layout) {
            // No action.
        } else if (i == R.id.app_assist){
            // Finds the assistant account by its job number; if no such member is stored locally,
            // the click does nothing.
            DepartmentMemberBean appAssist = DaoUtils.getInstance().getUserByJobNumber(AppUtils.getAppAssistJobNumber());
            if (appAssist!=null) {
                CallBridgeManager.getInstance().startPrivateChat(appAssist.userId,appAssist.displayName);
            }
        }
    }

    @Override
    public void onResume() {
        // Paired with unregister in onPause, so events arrive only while resumed; initData reloads
        // the recent list on every resume.
        EventBus.getDefault().register(this);
        initData();
        refreshStatusBar();
        super.onResume();
    }

    private void refreshStatusBar() {
        boolean isSyncing = AddressBookSyncManager.instance().isSyncing();
        // While syncing, the status bar shows and the right icon is disabled; both revert once the
        // manager reports it is idle.
        statusBar.setVisibility(isSyncing? View.VISIBLE : View.GONE);
        topIvRight.setEnabled(!isSyncing);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventFilter eventFilter) {
        refreshStatusBar();
    }

    public void logout() {
        LogUtils.i("EventManager onEvent OnRNLogout");
        // Interrupts the response-parsing worker if one is still running, then drops the
        // reference.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void initData() {
        // Cleared first so each resume rebuilds the list rather than appending to it.
        userList.clear();
        try {
            // Rows owned by the current user, skipping any name containing the text null, newest
            // time first, capped at 20; for example, 25 matches show the 20 most recent.
            List<UserBean> list = new Select().from(UserBean.class).
                    where("ownerid = ?", AppUtils.getUserId()).
                    and("name not like ?", "%" + "null" + "%")
                    .orderBy("time desc")
                    .limit(20)
                    .execute();
            userList.addAll(list);
            userAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // Marks the sync as started; later steps report the outcome through succeed or failed on
        // the same manager.
        AddressBookSyncManager.instance().start();
        String syncTime = null;
        try {
            // Last saved sync time; it stays null when none was stored or the read threw, and it
            // goes into the logged request path as is.
            syncTime = UserPreferenceUtil.getString("time");
        } catch (Exception e) {
        }
        LogFileUtils.appendLog(getActivity(), String.format("APIUtils.getInstance().userSync url=%s", UrlUtlis.BASE_CONTACT_URL + "user/sync/" + syncTime));
        APIUtils.getInstance().userSync(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Size is whole kilobytes of characters: a 2047-character body logs 1.
                LogFileUtils.appendLog(getActivity(), String.format("%s onSuccess data size=%skb", getClass().getSimpleName(),s.length()/1024));
                userSync(s, new OnResultCallback<DataBean>() {
                    @Override
                    public void onResult(DataBean result) {
                        try {
                            String preRangeMD5Str = UserPreferenceUtil.getString("rangeMD5Str");
                            String newRangeMD5Str = result.getResult().getRangeMD5Str();
                            LogUtils.i("preRangeMD5Str="+preRangeMD5Str+", newRangeMD5Str="+newRangeMD5Str);
                            // Only when both hashes exist and differ is local data reset: the new
                            // hash is stored, the sync time removed, the tables cleaned and
                            // getData run again. When a stored hash is missing, the new one is
                            // simply saved and the data kept.
                            if (preRangeMD5Str != null && newRangeMD5Str != null && !preRangeMD5Str.equals(newRangeMD5Str)) {
                                UserPreferenceUtil.putString("rangeMD5Str", newRangeMD5Str);
                                UserPreferenceUtil.removeString("time");
                                DaoUtils.getInstance().cleanData();
                                LogFileUtils.appendLog(getActivity(), String.format("onSuccess & clean Data!!!, preRangeMD5Str=%s, newRangeMD5Str=%s",preRangeMD5Str, newRangeMD5Str));
                                getData();
                            } else {
                                UserPreferenceUtil.putString("rangeMD5Str", newRangeMD5Str);
                                if (result.getResult() != null) {
                                    // Saving, and the final succeed call, are handed to
                                    // TestAsyncTask.
                                    new TestAsyncTask().execute(result);
                                } else {
                                    Log.e("AddressListFragment", "user/sync result.getResult() null");
                                    AddressBookSyncManager.instance().failed();
                                    LogFileUtils.appendLog(getActivity(), "user/sync result.getResult() null");
                                    onFailedLog(s);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AddressBookSyncManager.instance().failed();
                            onFailedLog(s, e.getMessage());
                        }
                    }
                }, new OnResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        ToastUtils.show(result);
                        AddressBookSyncManager.instance().failed();
                        onFailedLog(s);
                    }
                });
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A request error marks the sync failed and logs the message; nothing is parsed.
                super.onError(call, response, e);
                AddressBookSyncManager.instance().failed();
                LogFileUtils.appendLog(getActivity(), "APIUtils.getInstance().userSync onError " + e.getMessage());
            }
        });
    }

    private void saveUserData(DataBean... result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogFileUtils.appendLog(getActivity(), "TestAsyncTask start");
                LogUtils.i("TestAsyncTask start");
                DaoUtils.getInstance().saveDepartment(result[0].getResult().getDepts());
                DaoUtils.getInstance().addDeptLetter();
                DaoUtils.getInstance().saveUserList(result[0].getResult().getDeptMembers());
                DaoUtils.getInstance().addUserLetter();
                DaoUtils.getInstance().deleteDisableDepartmentItem();
                DaoUtils.getInstance().deleteLeaveUser();
                try {
                    UserPreferenceUtil.putString("time", "" + result[0].getResult().getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("saveUserData", e.getMessage(), e);
                }
                LogFileUtils.appendLog(getActivity(), "TestAsyncTask succeed");
                AddressBookSyncManager.instance().succeed();
            }
        }).start();
    }

    /**
     * Holds the running parse worker so logout can interrupt it; the worker clears it when it
     * finishes.
     */
    private Thread thread;

    /**
     * Writes the parsed result in order: departments, then addDeptLetter, members, then
     * addUserLetter, then removal of disabled departments and of users flagged by deleteLeaveUser.
     * Last it stores the version under the time key that getData reads for the next request.
     */
    class TestAsyncTask extends AsyncTask<DataBean, String, Void> {

        public static final String TAG = "TestAsyncTask";

        @Override protected Void doInBackground(DataBean... result) {

            LogFileUtils.appendLog(getActivity(), "TestAsyncTask start");
            LogUtils.i("TestAsyncTask start");
            DaoUtils.getInstance().saveDepartment(result[0].getResult().getDepts());
            DaoUtils.getInstance().addDeptLetter();
            DaoUtils.getInstance().saveUserList(result[0].getResult().getDeptMembers());
            DaoUtils.getInstance().addUserLetter();
            DaoUtils.getInstance().deleteDisableDepartmentItem();
            DaoUtils.getInstance().deleteLeaveUser();
            try {
                // If this write or the version read throws, the stored time stays as it was and
                // the save still counts as finished.
                UserPreferenceUtil.putString("time", "" + result[0].getResult().getVersion());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
            }
            LogFileUtils.appendLog(getActivity(), "TestAsyncTask succeed");
            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            // Success is reported only after every database step in doInBackground has returned.
            AddressBookSyncManager.instance().succeed();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Streams the response with fastjson's JSONReader on a worker thread and keeps only the
     * top-level result object, skipping other keys. The success callback runs on that worker
     * thread. A parse error writes a log line and marks the sync failed.
     */
    private void userSync(final String result, final OnResultCallback<DataBean> successCallback, final OnResultCallback<String> failedCallback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Starts as an empty ResultBean, so a body without a result key still yields a
                // DataBean with a non-null, empty result.
                DataBean.ResultBean resultBean = new DataBean.ResultBean();
                JSONReader reader = new JSONReader(new StringReader(result));
                try {
                    reader.startObject();
                    while (reader.hasNext()) {
                        String key = reader.readString();
                        if ("result".equals(key)) {
                            resultBean = reader.readObject(DataBean.ResultBean.class);
                        } else {
                            // Other top-level values are read and thrown away only to move the
                            // reader past them.
                            reader.readObject();
                        }
                    }
                    reader.endObject();
                    DataBean dataBean = new DataBean();
                    dataBean.setResult(resultBean);
                    // The success callback runs here on this worker thread, before the reader is
                    // closed.
                    successCallback.onResult(dataBean);
                } catch (Exception e) {
                    LogUtils.e("DDD 同步转换时出错");
                    e.printStackTrace();
                    AddressBookSyncManager.instance().failed();
                }
                // Closed after both the success and the failure path; the logged cost is whole
                // seconds, so 2500 ms logs 2.
                reader.close();
                long endTime = System.currentTimeMillis();
                Log.i("onSuccess", String.format("cost time : %ss", (endTime - startTime) / 1000));
                // Cleared so logout no longer interrupts a finished worker.
                thread = null;
            }
        });
        thread.start();

    }

    /**
     * Single-method callback carrying the parsed DataBean on success or a message string on
     * failure.
     */
    public interface OnResultCallback<T> {
        void onResult(T result);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        LogFileUtils.appendLog(getActivity(), getClass().getSimpleName() + " onAttach");
    }

    @Override public void onDetach() {
        LogFileUtils.appendLog(getActivity(), getClass().getSimpleName() + " onDetach");
        super.onDetach();
    }


    private void onFailedLog(String response) {
        onFailedLog(response, null);
    }

    private void onFailedLog(String response, String errMsg) {
        // Keeps the log line bounded: a 5000-character response logs only its first 1024
        // characters.
        if (response.length()>1024) {
            response=response.substring(0,1024);
        } LogFileUtils.appendLog(getActivity(), String.format("response=%s, errMsg=%s", response, errMsg));
    }
}
