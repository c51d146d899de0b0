/*
 * Lists the user's favorite contacts in an IndexableLayout with a live nickname search, and in
 * select mode lets single contacts be ticked into the shared contact selection. The server returns
 * only user ids. renderUI resolves each id to a locally stored member on a background task, then
 * on the main thread replaces mOriginList and runs the keyword filter into mList, the list given
 * to the adapter. Data reloads on every onResume. In normal mode a tap opens the user's details
 * and a long press offers removal from favorites through the API. OnToggleConfirm finishes the
 * screen with RESULT_OK, and OnToggleRefresh redraws the rows.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.UserIndexAdapter;
import com.mivinia.call.api.APIUtils;
import com.mivinia.call.api.AddbookQueryResponse;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.bridge.LoadDialog;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;
import com.mivinia.call.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteContactsActivity extends BaseActivity {

    @BindView(R.id.indexable_layout)
    IndexableLayout mIndexableLayout;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    /**
     * Adapter data. It is handed over once through setDatas and afterwards only cleared and
     * refilled, so the adapter always reads this same list.
     */
    private final List<UserBean> mList = new ArrayList<>();

    private UserIndexAdapter mAdapter;

    private boolean mIsSelectMode;

    /**
     * Favorites resolved from the last load, before any search filter is applied.
     */
    private List<UserBean> mOriginList = new ArrayList<>();

    public static void start(Activity mContext) {
        start(mContext,false);
    }
    public static void start(Activity mContext , boolean mIsSelectMode) {
        Intent intent = new Intent(mContext, FavoriteContactsActivity.class);
        intent.putExtra("mIsSelectMode",mIsSelectMode);
        mContext.startActivity(intent);
    }
    /**
     * The int is used as the request code, so RESULT_OK from a confirm event reaches the caller's
     * onActivityResult.
     */
    public static void start(Activity mContext, boolean mIsSelectMode , int resultCode) {
        Intent intent = new Intent(mContext, FavoriteContactsActivity.class);
        intent.putExtra("mIsSelectMode",mIsSelectMode);
        mContext.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_favorite_contacts);
        ButterKnife.bind(this);
    }

    /**
     * 点击完成回调事件，发出的确定事件
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventManager.OnToggleConfirm event) {
        // This handler does not check mIsSelectMode, so any registered instance finishes when a
        // confirm event is posted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void findViewById() {
        // Defaults to false when the extra is missing.
        mIsSelectMode = getIntent().getBooleanExtra("mIsSelectMode",false);
        BottomSelectedWidget mSelectedLayout = (BottomSelectedWidget)findViewById(R.id.mSelectedLayout);
        mSelectedLayout.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
        setTopTitle(true, "通讯录", "常用联系人", false, "");
        mSearchView.mKeyWordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // true means a user's edit scrolls back to the top. Reloads use the no-argument
                // overload, which leaves the scroll position alone.
                filterByKeyword(s.toString(), true);
            }
        });
    }

    /**
     * Reapplies the current search text after the data changes without moving the list.
     */
    private void filterByKeyword(){
        filterByKeyword(mSearchView.mKeyWordView.getText().toString(),false);
    }

    /**
     * Keeps users whose nickname contains the trimmed keyword (case-sensitive), and keeps everyone
     * when the keyword is blank. For example, nicknames "Anna", "Hanna" and "Bob" with the keyword
     * "nna" keep Anna and Hanna, and for an edit the list scrolls to row 0. When mOriginList is
     * empty the method does nothing, not even clear mList.
     */
    private void filterByKeyword(String keyword,boolean resetPos) {
        if(!mOriginList.isEmpty()){
            String s = keyword.trim();
            mList.clear();
            for(UserBean data:mOriginList){
                if(!TextUtils.isEmpty(s)){
                    if(!data.nickname.contains(s)) continue;
                }
                mList.add(data);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolling is skipped when nothing matches.
            if(mList.size()>0&&resetPos){
                mIndexableLayout.getRecyclerView().scrollToPosition(0);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for both onEvent subscribers and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void processLogic() {
        mContext = this;
        mIndexableLayout = (IndexableLayout) findViewById(R.id.indexable_layout);
        mIndexableLayout.setOverlayStyle_MaterialDesign(getResources().getColor(R.color.app_theme_color));
        mIndexableLayout.setCompareMode(0);
        mIndexableLayout.showAllLetter(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mIndexableLayout.setLayoutManager(mLayoutManager);
        mIndexableLayout.getRecyclerView().addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.spiteColor)));

        mAdapter = new UserIndexAdapter(mContext);
        // In normal mode the adapter is built without checkboxes, and taps and long presses are
        // handled by the listeners below.
        mAdapter.setSelectMode(mIsSelectMode);
        mAdapter.setSelectList(SelectContactManager.INSTANCE.getList());
        mAdapter.setOnCheckboxClickListener(new OnCheckboxClickListener<UserBean>() {
            @Override
            public void toggle(UserBean data, int pos, boolean isSelected) {
                onToggle(data,pos,isSelected);
            }
        });
        // mList is handed to the adapter here. Later changes go through mList followed by
        // notifyDataSetChanged.
        mAdapter.setDatas(mList);
        mIndexableLayout.setAdapter(mAdapter);
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserBean entity) {
                // Details open only outside select mode. In select mode rows respond through the
                // checkbox listener.
                if(!mIsSelectMode){
                    UserDetailActivity.start(mContext, entity.id);
                }
            }
        });


        if(!mIsSelectMode){
            mAdapter.setOnItemContentLongClickListener(new IndexableAdapter.OnItemContentLongClickListener<UserBean>() {
                @Override
                public boolean onItemLongClick(View v, int originalPosition, int currentPosition, UserBean entity) {
                    // The position handed on here is later used by removeUser as an index into
                    // mList.
                    showDelDialog(originalPosition);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

    }

    /**
     * Asks for confirmation. Only the positive button calls removeUser; the negative button just
     * closes the dialog.
     */
    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否将用户移除组");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeUser(position);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Reads the user from mList before the request, so the same bean is dropped from mOriginList
     * later even if the shown list changes while the call runs. On a response that
     * showApiSucceedErrorToast accepts, it re-filters with the current keyword and shows a success
     * toast. The loading dialog closes in onAfter.
     */
    private void removeUser(int position) {
        LoadDialog.show(mContext);
        final UserBean bean=  mList.get(position);
        APIUtils.getInstance().addbookUnfavorite(bean.id,
                new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
                    @Override
                    public void onSuccess(AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                        super.onSuccess(addbookQueryResponse, call, response);
                        if (!AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                            mOriginList.remove(bean);
                            // filterByKeyword skips an empty source list, so clear the shown list here
                            if (mOriginList.isEmpty()) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            filterByKeyword();
                            ToastUtils.show(mContext, "常用联系人删除成功");
                        }
                    }

                    @Override
                    public void onAfter(AddbookQueryResponse addbookQueryResponse, Exception e) {
                        super.onAfter(addbookQueryResponse, e);
                        LoadDialog.dismiss(mContext);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
    /**
     * Posts one converted member per tick. Unlike the group screen, nothing is recorded in
     * SelectContactManager here.
     */
    private void onToggle(UserBean data, int pos, boolean isSelected) {
        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(isSelected, data.convertToDepartmentMemberBean()));
    }
    private void loadData() {
        // The dialog is closed by renderUI's main-thread step on success, by onSuccess on an error
        // code, or by onError; there is no onAfter here.
        LoadDialog.show(mContext);
        APIUtils.getInstance().addbookQuery(new BaseModelCallback<AddbookQueryResponse>(AddbookQueryResponse.class) {
            @Override
            public void onSuccess(final AddbookQueryResponse addbookQueryResponse, Call call, Response response) {
                super.onSuccess(addbookQueryResponse, call, response);
                if (!AppUtils.showApiSucceedErrorToast(addbookQueryResponse)) {
                    // The response data is a list of user ids, cast to ArrayList<String> for
                    // renderUI.
                    renderUI((ArrayList<String>) addbookQueryResponse.getData());
                } else {
                    LoadDialog.dismiss(mContext);
                }
            }

            @Override
            public void onCacheSuccess(AddbookQueryResponse addbookQueryResponse, Call call) {
                super.onCacheSuccess(addbookQueryResponse, call);
                // A null cached response is skipped. Otherwise cached ids go through the same
                // renderUI path as a network result.
                if(addbookQueryResponse!=null){
                    renderUI((ArrayList<String>) addbookQueryResponse.getData());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppUtils.showApiErrorToast();
                LoadDialog.dismiss(mContext);
            }


        });
    }
    /**
     * A null or empty id list clears both lists right away, before the background step. Each id is
     * then looked up with DaoUtils.getUserById, and ids with no local record are dropped, so three
     * ids with one unknown give two rows. The result is applied on the main thread, which also
     * closes the loading dialog.
     */
    private void renderUI(final ArrayList<String> data) {
        if (ListUtils.isEmpty(data)) {
            mOriginList.clear();
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Database lookups run through TaskScheduler.execute, and the list changes are posted back
        // with executeInMainThread because they touch the adapter.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                final List<UserBean> tmpList = new ArrayList<>();
                if (data != null) {
                    for (String uid : data) {
                        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
                        if (bean != null) {
                            tmpList.add(new UserBean().convertFromDepartmentMemberBean(bean));
                        }
                    }
                }
                TaskScheduler.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(mContext);
                        mOriginList.clear();
                        mOriginList.addAll(tmpList);
                        // Same empty-source handling as in removeUser, since filterByKeyword would
                        // leave stale rows.
                        if (mOriginList.isEmpty()) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        filterByKeyword();
                    }
                });
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleRefresh event) {
        // Redraws the current rows without reloading or re-filtering.
        mAdapter.notifyDataSetChanged();
    }





}
