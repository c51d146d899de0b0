/*
 * Shows the server's custom contact groups in a RecyclerView, filtered live by the search box
 * text, and in select mode lets the user tick whole groups into the shared contact selection.
 * loadData runs on every onResume, and renderUI stores the result in mOriginList and then calls
 * filterByKeyword, which rebuilds mList, the list the adapter was created with. Both lists are
 * only cleared and refilled, never reassigned. In normal mode a long press deletes a group through
 * the API and then from both lists. In select mode ticks are recorded in SelectContactManager and
 * posted on EventBus, and an OnToggleConfirm event closes the screen with RESULT_OK.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.CustomGroupListResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.listener.OnItemClickListener;
import com.mivinia.call.listener.OnItemLongClickListener;
import com.mivinia.call.model.CustomGroupInfo;
import com.mivinia.call.widget.RecycleViewDivider;
import com.mivinia.call.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerGroupListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private CustomGroupListAdapter mAdapter;

    /**
     * Read from the "mIsSelectMode" intent extra. It decides between normal mode (add button and
     * long-press delete) and select mode (bottom selection bar and checkboxes).
     */
    private boolean mIsSelectMode;

    /**
     * Rows currently shown: the subset of mOriginList that matches the search text.
     */
    private List<CustomGroupInfo> mList = new ArrayList<>();

    /**
     * Unfiltered groups from the last rendered load. removeGroup deletes from here as well, so a
     * later filter cannot bring a deleted group back.
     */
    private List<CustomGroupInfo> mOriginList = new ArrayList<>();

    @BindView(R.id.search_view)
    SearchView mSearchView;

    public static void start(Activity context) {
       start(context, false);
    }
    /**
     * Starts with a plain startActivity, so no result comes back to the caller.
     */
    public static void start(Activity context, boolean mIsSelectMode) {
        Intent intent = new Intent(context, CustomerGroupListActivity.class);
        intent.putExtra("mIsSelectMode",mIsSelectMode);
        context.startActivity(intent);

    }
    /**
     * The third argument is used as the request code for startActivityForResult, so the caller
     * gets RESULT_OK back when a confirm event closes this screen in select mode.
     */
    public static void start(Activity context, boolean mIsSelectMode , int resultCode) {
        Intent intent = new Intent(context, CustomerGroupListActivity.class);
        intent.putExtra("mIsSelectMode",mIsSelectMode);
        context.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it, the default EventBus would keep a
        // reference to the finished activity and keep delivering OnToggleConfirm to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.contact_activity_customer_group_list);
        // mSearchView stays null until this binding runs, and findViewById below reads it.
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {
        // Defaults to false when the extra is missing.
        mIsSelectMode = getIntent().getBooleanExtra("mIsSelectMode",false);
        setTopTitle(true, "通讯录", "自定义组", true, "");
        top_iv_right.setImageResource(R.drawable.main_activtiy_add_normal);
        if(mIsSelectMode){
            // INVISIBLE rather than GONE keeps the button's space in the title bar while hiding
            // the add action in select mode.
            top_iv_right.setVisibility(View.INVISIBLE);
        }
        BottomSelectedWidget mSelectedLayout = (BottomSelectedWidget)findViewById(R.id.mSelectedLayout);
        mSelectedLayout.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2,
                getResources().getColor(R.color.spiteColor)));

        mAdapter = new CustomGroupListAdapter(mList,this);
        mAdapter.setSelectMode(mIsSelectMode);
        mRecyclerView.setAdapter(mAdapter);

        mSearchView.mKeyWordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the full list. Clearing the box brings back all groups.
                filterByKeyword(s.toString());
            }
        });
    }

    /**
     * Keeps groups whose name contains the trimmed keyword as a case-sensitive substring, and
     * keeps every group when the keyword is blank. For example, with "Sales", "Sales East" and
     * "Ops", the keyword " Sales " trims to "Sales" and keeps the first two. The list then scrolls
     * back to the first row.
     */
    private void filterByKeyword(String keyword){
        if(mOriginList!=null){
            String s = keyword.trim();
            mList.clear();
            for(CustomGroupInfo data:mOriginList){
                if(!TextUtils.isEmpty(s)){
                    if(!data.getName().contains(s)) continue;
                }
                mList.add(data);
            }
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Converts each member of the ticked group to a DepartmentMemberBean and posts them all in one
     * OnToggleSelectContactResult. It also saves or removes the group id in SelectContactManager.
     * A group with null members posts an empty list but still has its id recorded.
     */
    private void onToggle(CustomGroupInfo data, int pos, boolean isSelected) {
        List<DepartmentMemberBean> items = new ArrayList<>();
        if(data.getMembers()!=null){
            for(UserBean bean:data.getMembers()){
                DepartmentMemberBean memberBean = bean.convertToDepartmentMemberBean();
                items.add(memberBean);
            }
        }
        if(isSelected){
            SelectContactManager.INSTANCE.saveCustomerGroup(data.getGroupId());
        }else{
            SelectContactManager.INSTANCE.removeCustomerGroup(data.getGroupId());
        }
        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(isSelected, items));
    }


    @Override
    protected void setListener() {
        top_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerGroupEditActivity.start(mContext, null);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener<CustomGroupInfo>() {
            @Override
            public void simpleClick(CustomGroupInfo data, int pos, RecyclerView.ViewHolder holder) {
                // A tap opens the group in the edit screen in both modes, and the current mode is
                // passed along.
                CustomerGroupEditActivity.start(mContext, data, mIsSelectMode);
            }
        });
        // Long-press delete is wired only in normal mode, so in select mode a long press gets no
        // handler from this class.
        if(!mIsSelectMode){
            mAdapter.setOnLongClickListener(new OnItemLongClickListener<CustomGroupInfo>() {
            @Override
            public void longClick(final CustomGroupInfo data, final int pos, RecyclerView.ViewHolder holder) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("是否删除该组");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion starts only from the positive button; the negative button just
                        // closes the dialog.
                        removeGroup(data,pos);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
            }
        });
        }
        mAdapter.setOnCheckboxClickListener(new OnCheckboxClickListener<CustomGroupInfo>() {
            @Override
            public void toggle(CustomGroupInfo data, int pos, boolean isSelected) {
                onToggle(data,pos,isSelected);
            }
        });
    }

    /**
     * Asks the server to delete the group. Only when showApiSucceedErrorToast returns false is the
     * group removed locally, and notifyItemRemoved then animates that single row away. The loading
     * dialog shown here is closed in onAfter.
     */
    private void removeGroup(final CustomGroupInfo data,final int pos){
        LoadDialog.show(mContext);
        APIUtils.getInstance().delCustomGroup(data.getGroupId(), new BaseModelCallback<BaseResponse>(BaseResponse.class){
            @Override
            public void onSuccess(BaseResponse baseResponse, Call call, Response response) {
                super.onSuccess(baseResponse, call, response);
                if(!AppUtils.showApiSucceedErrorToast(baseResponse)){
                    // pos is an index into the filtered list, so remove by item from the full list
                    mOriginList.remove(data);
                    mList.remove(pos);
                    mAdapter.notifyItemRemoved(pos);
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
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made on the edit screen opened from here once the
        // user returns.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleConfirm event) {
        // Only a select-mode instance closes. RESULT_OK reaches a caller that used the
        // request-code start overload.
        if(mIsSelectMode){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Fetches the group list and passes both a cached response (onCacheSuccess) and a network
     * response that is not an error (onSuccess) to renderUI. Whichever is rendered later replaces
     * the earlier rows. The cache path closes the loading dialog itself; the network path closes
     * it in onAfter.
     */
    private void loadData() {
        LoadDialog.show(mContext);
        APIUtils.getInstance().getCustomGroupList(new BaseModelCallback<CustomGroupListResponse>(CustomGroupListResponse.class) {
            @Override
            public void onSuccess(CustomGroupListResponse customGroupListResponse, Call call, Response response) {
                super.onSuccess(customGroupListResponse, call, response);
                if(!AppUtils.showApiSucceedErrorToast(customGroupListResponse)){
                    renderUI(customGroupListResponse);
                }
            }

            @Override
            public void onCacheSuccess(CustomGroupListResponse customGroupListResponse, Call call) {
                super.onCacheSuccess(customGroupListResponse, call);
                renderUI(customGroupListResponse);
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppUtils.showApiErrorToast();
            }

            @Override
            public void onAfter(CustomGroupListResponse customGroupListResponse, Exception e) {
                super.onAfter(customGroupListResponse, e);
                LoadDialog.dismiss(mContext);
            }
        });
    }
    /**
     * A response with null data is ignored, so the previous rows stay. Otherwise mOriginList is
     * replaced. In select mode each group's checked flag is set from SelectContactManager's
     * customer group set, so ticks survive reloads. The current search text is then reapplied, so
     * an active filter still holds after a reload.
     */
    private void renderUI(CustomGroupListResponse customGroupListResponse){
        if(customGroupListResponse.getData()!=null){
            mOriginList.clear();
            mOriginList.addAll(customGroupListResponse.getData());
            if(mIsSelectMode){
                for(CustomGroupInfo info:mOriginList){
                    info.setChecked(SelectContactManager.INSTANCE.getCustomGroupSet().contains(info.getGroupId()));
                }
            }
            filterByKeyword(mSearchView.mKeyWordView.getText().toString());
        }
    }

}
