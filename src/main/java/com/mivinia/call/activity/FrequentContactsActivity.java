/*
 * Shows the current user's frequent contacts: UserBean rows with the user's owner id, newest
 * first, listed in a RecyclerView. In select mode it shows a bottom selection bar, posts each
 * checkbox toggle over EventBus, and finishes with RESULT_OK when a confirm event arrives.
 * processLogic depends on findViewById having read mIsSelectMode before it builds the adapter.
 * Each load starts a TestAsyncTask. The task queries and refreshes the rows off the main thread,
 * then copies them into the adapter's list on the main thread. Events arrive only between onResume
 * and onPause.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.UserAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.listener.OnCheckboxClickListener;
import com.mivinia.call.net.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常联系人
 */
public class FrequentContactsActivity extends BaseActivity{
	@BindView(R.id.recyclerview)
	RecyclerView recyclerview;
	private Context context;
	/**
	 * Backing list shared with userAdapter and touched only on the main thread; click positions
	 * index into it.
	 */
	private List<UserBean> userList = new ArrayList<>();
	/**
	 * Filled by the background query and copied into userList only in onPostExecute, so the
	 * adapter never sees a half-built list.
	 */
	private List<UserBean> prolist = new ArrayList<>();
	private UserAdapter userAdapter;
	private boolean mIsSelectMode;
	/**
	 * Tasks still running, so onDestroy can cancel them and dismiss their dialogs; each task
	 * removes itself when it completes.
	 */
	private final List<TestAsyncTask> mTasks = new ArrayList<>();

	public static void start(Activity activity){
		start(activity, false);
	}

	public static void start(Activity activity, boolean isSelect){
		Intent intent = new Intent(activity,FrequentContactsActivity.class);
		intent.putExtra("mIsSelectMode", isSelect);
		activity.startActivity(intent);
	}
	/**
	 * The caller receives RESULT_OK in onActivityResult once the confirm event finishes this
	 * screen.
	 */
	public static void start(Activity activity, boolean isSelect, int requestCode){
		Intent intent = new Intent(activity,FrequentContactsActivity.class);
		intent.putExtra("mIsSelectMode", isSelect);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_frequent_contacts);
		ButterKnife.bind(this);
	}

    /**
     * Delivered only while registered, so a confirm posted while this screen is paused is missed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleConfirm event) {

		//return selected member result
        setResult(RESULT_OK);
        finish();
    }

	@Override
	protected void findViewById() {
		// Defaults to false, so the plain start(activity) opens a browse-only list.
		mIsSelectMode = getIntent().getBooleanExtra("mIsSelectMode", false);
	    BottomSelectedWidget mSelectedLayout = (BottomSelectedWidget) findViewById(R.id.mSelectedLayout);
	    mSelectedLayout.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
		setTopTitle(true, "通讯录", "常用联系人", false, "");
	    
	}

	@Override
	protected void setListener() {

	}
	
	/**
	 * Unregisters before super so no event reaches a paused screen; this pairs with the register
	 * call in onResume.
	 */
	@Override  
	public void onPause(){
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registers on each resume and reloads, so the list shows rows saved elsewhere while this
		// screen was hidden.
		EventBus.getDefault().register(this);
		initData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		for (TestAsyncTask task : mTasks) {
			// cancel(false) lets a running doInBackground finish but skips onPostExecute, which
			// would otherwise dismiss the dialog, so the dialog is dismissed here.
			task.cancel(false);
			if (task.dialog.isShowing()) {
				task.dialog.dismiss();
			}
		}
		mTasks.clear();
		super.onDestroy();
	}

	@Override
	protected void processLogic() {
		context = this;
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerview.setLayoutManager(mLayoutManager);
		addHspiteLine(recyclerview);
        userAdapter = new UserAdapter(context,userList);
        // Seeds the checkboxes from the shared selection so contacts already picked elsewhere show
        // as checked.
        userAdapter.setSelectList(SelectContactManager.INSTANCE.getList());
        userAdapter.setSelect(mIsSelectMode);
        userAdapter.setmOnCheckboxClickListener(new OnCheckboxClickListener<UserBean>() {
			@Override
			public void toggle(UserBean data, int pos, boolean isSelected) {
				onToggle(data, pos, isSelected);
			}
		});

		recyclerview.addOnItemTouchListener(new OnItemClickListener(){
			@Override
			public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				super.onItemLongClick(adapter, view, position);
			}

			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
			    // Outside select mode only: a tap opens the detail of the row's user id; in select
			    // mode taps do nothing here and toggling goes through the checkbox listener.
			    if (!mIsSelectMode) {
                    UserDetailActivity.start(context, userList.get(position).id);
                }
			}
		});
		recyclerview.setAdapter(userAdapter);
		initData();
	}

    private void onToggle(UserBean data, int pos, boolean isSelected) {
        // The row is converted to a DepartmentMemberBean before posting, so the shared selection
        // holds one bean type.
        EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(isSelected, data.convertToDepartmentMemberBean()));
    }

	private void initData() {
		// Clears at once so stale rows are not shown while loading; each call adds a new task with
		// its own progress dialog.
		userList.clear();
		userAdapter.notifyDataSetChanged();
		TestAsyncTask task = new TestAsyncTask(this);
		mTasks.add(task);
		task.execute();
	}

	class TestAsyncTask extends AsyncTask<String, String, Void>{

		private SpotsDialog dialog;
		public TestAsyncTask(Context context) {
			// Created and shown on the thread that builds the task, here the main thread, before
			// execute is called.
			dialog = new SpotsDialog(context);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			doUpdateUserBeans();
			return null;
		}

		/**
		 * Runs on the background thread. For each row with a department member of the same id, it
		 * copies title, phones, email, portrait, sex and display name and saves the row. Rows
		 * without a match keep their stored values.
		 */
		public void doUpdateUserBeans() {

			prolist = new Select().from(UserBean.class).where("ownerid = ?", AppUtils.getUserId()).orderBy("time desc").execute();
			if (prolist!=null){
				for (UserBean bean : prolist){
					DepartmentMemberBean user = DaoUtils.getInstance().getUserById(bean.id);
					if (user != null) {
						bean.dutyName = user.dutyName;
						bean.phone = user.phone;
						bean.email = user.email;
						bean.portraitUri = user.portraitUri;
						bean.empBusinessPhone = user.empBusinessPhone;
						bean.sex = user.sex;
						bean.nickname = user.displayName;
						
						bean.save();
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the main thread after the background work; an empty or null query result
			// leaves the list empty.
			userList.clear();
			if (prolist != null && !prolist.isEmpty()){
				userList.addAll(prolist);
			}
			userAdapter.notifyDataSetChanged();
			dialog.dismiss();
			mTasks.remove(this);
			super.onPostExecute(aVoid);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventManager.OnToggleRefresh event) {
		userAdapter.setSelectList(SelectContactManager.INSTANCE.getList());
		userAdapter.notifyDataSetChanged();
	}
}
