/*
 * Shows the user's collected contacts. It asks the server for their user ids, looks those ids up
 * in the local contact database on a background thread, and fills a vertical list with the members
 * found. Tapping a row opens that member's detail screen. userList backs the adapter and changes
 * only in onPostExecute on the main thread, while prolist carries the lookup result there from the
 * background thread.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivinia.call.R;
import com.mivinia.call.adapter.MemberAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.AddbookQueryResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CollectionContactsActivity extends BaseActivity {
    private MemberAdapter userAdapter;
    public static final String TAG = "CollectionContactsActiv";
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private Context context;
    /**
     * The adapter's backing list; it is refilled in place, so the adapter keeps the same
     * reference.
     */
    private List<DepartmentMemberBean> userList = new ArrayList<>();
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible to
     * the main thread.
     */
    private List<DepartmentMemberBean> prolist = new ArrayList<>();
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_frequent_contacts);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {
        setTopTitle(true, "通讯录", "收藏联系人", false, "");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        context = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为竖直流布局
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        userAdapter = new MemberAdapter(context, userList);
        userAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // 跳转到个人名片界面
                UserDetailActivity.start(context, userList.get(pos).userId);
            }
        });
        recyclerview.setAdapter(userAdapter);

        getdata();
    }

    // 收藏联系人数据加载
    private void getdata() {
        APIUtils.getInstance().addbookQuery(new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                // When showApiSucceedErrorToast returns false, the response data is cast to the id
                // list and looked up. When it returns true, the loading dialog is dismissed and
                // the list is left as it is.
                if (!AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    ArrayList<String> userIds = (ArrayList<String>) addbookQueryResponse.getData();
                    TestAsyncTask asyncTask = new TestAsyncTask(CollectionContactsActivity.this);
                    asyncTask.execute(userIds);
                } else {
                    LoadDialog.dismiss(mContext);
                    return;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    class TestAsyncTask extends AsyncTask<List<String>, String, Void> {

        public TestAsyncTask(Context context) {
        }

        @Override
        protected Void doInBackground(List<String>... params) {
            try {
                // If the lookup throws, prolist keeps its previous value (initially an empty
                // list), and that value is shown.
                prolist = DaoUtils.getInstance().getUserListByID(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null or empty result leaves the list empty, so members shown earlier are cleared.
            userList.clear();
            if (prolist != null && !prolist.isEmpty()) {
                userList.addAll(prolist);
            }
            try {
                userAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.w(e.getMessage());
            }
            super.onPostExecute(aVoid);
        }
    }
}
