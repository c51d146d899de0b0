/*
 * Browses the department tree. The list shows the current department's members followed by its
 * direct child departments. A horizontal breadcrumb menu (mMenuList) holds the chain of
 * departments leading to it. Tapping a department opens it and rebuilds the breadcrumb, and
 * tapping a member opens its detail. A breadcrumb tap or the back key cuts the chain back to an
 * earlier entry. Typing in the search box hides the breadcrumb and lists keyword matches, and
 * clearing the box reloads the department stored in nowid. The starting department comes from the
 * "deptId" extra or, when that is empty, from the root department.
 */
package com.mivinia.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.Model;
import com.mivinia.call.R;
import com.mivinia.call.adapter.GroupAdapter;
import com.mivinia.call.adapter.GroupMenuAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity{
	@BindView(R.id.top_menu)
	HorizontalListView mTopMenuListView;
	@BindView(R.id.recyclerview)
	RecyclerView mRecyclerview;
	@BindView(R.id.search_keyword)
	EditText mSearchView;
	private GroupMenuAdapter mMenuAdapter;
	/**
	 * onBackPressed treats the last entry as the current department and the one before it as its
	 * parent.
	 */
	private List<DepartmentItem> mMenuList = new ArrayList<>();
	private Context context;
	private GroupAdapter mGroupAdapter;
	/**
	 * Mixes DepartmentMemberBean and DepartmentItem rows; the click handler tells them apart by
	 * exact class.
	 */
	private List<Model> mModelList = new ArrayList<>();
	/**
	 * Kept so that clearing the search box can reload the department shown before the search.
	 */
	private String nowid;//当前部门id

	public static void start(Activity activity){
		Intent intent = new Intent(activity,GroupActivity.class);
		activity.startActivity(intent);
	}

	public static void start(Activity activity,String departmentId){
		Intent intent = new Intent(activity,GroupActivity.class);
		intent.putExtra("deptId", departmentId);
		activity.startActivity(intent);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_group);
		ButterKnife.bind(this);
	}

	@Override
	protected void findViewById() {
		setTopTitle(true, "返回", getString(R.string.organizational_structure), false, "通讯录");
	}

	@Override
	protected void setListener() {
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text restores the breadcrumb and reloads nowid; keyword results
				// never change nowid or the breadcrumb.
				if (TextUtils.isEmpty(s)){
					mTopMenuListView.setVisibility(View.VISIBLE);
					getDataByIdFromDB(nowid);
				}else{
					mTopMenuListView.setVisibility(View.GONE);
					getDataByKeWord(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The left button steps up one level through onBackPressed, while the right button closes
		// the screen outright.
		top_rl_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		top_tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With at most one breadcrumb entry the screen closes. Otherwise, for a chain [A,B,C] of
		// size 3, index 1 is clicked: C is removed and B is reloaded.
		if (mMenuList.size()<=1){
			super.onBackPressed();
		}else{
			int index = mMenuList.size()-2;
			onMenuClick(index);
		}
	}

	@Override
	protected void processLogic() {
		context = this;
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerview.setLayoutManager(mLayoutManager);
		mGroupAdapter = new GroupAdapter(context,mModelList);
		mGroupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View itemView, int pos) {
				// Compares the exact runtime class, so only DepartmentItem rows open a department
				// and every other row is cast as a member.
				if(mModelList.get(pos).getClass() == DepartmentItem.class){
					DepartmentItem item = (DepartmentItem) mModelList.get(pos);
					getDataByIdFromDB(item.id);
					setTopMenuData(item.id);
				}else{
					DepartmentMemberBean item = (DepartmentMemberBean) mModelList.get(pos);
					UserDetailActivity.start(context, item.userId);
				}
			}
		});

		mRecyclerview.setAdapter(mGroupAdapter);
		addHspiteLine(mRecyclerview);

		setTopMenu();

		String deptId = getIntent().getStringExtra("deptId");

		// Falls back to the root department; a failing lookup is only printed and leaves deptId
		// empty, so nothing is loaded.
		if (TextUtils.isEmpty(deptId)){
			try {
				DepartmentItem departmentItem = DaoUtils.getInstance().getRootDepartment();
				if (departmentItem != null){
					deptId = departmentItem.id;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(deptId)){
			DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(deptId);
			getDataByIdFromDB(departmentItem.id);
			setTopMenuData(departmentItem.id);
		}
	}

	private void setTopMenu() {
		mMenuAdapter = new GroupMenuAdapter(context, mMenuList);
		mTopMenuListView.setAdapter(mMenuAdapter);
		mTopMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int clickposition, long l) {
				onMenuClick(clickposition);
			}
		});
	}

	/**
	 * Walks from the end down to index 1, removing every entry after clickposition, so index 0 is
	 * never removed. Example: size 4 and click 1 removes indices 3 and 2. It then loads the
	 * clicked department.
	 */
	private void onMenuClick(int clickposition) {
		for (int i = mMenuList.size()-1;i>0;i--){
			if (i>clickposition){
				mMenuList.remove(i);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
		// Passes the summed width of all menu items to scrollTo.
		mTopMenuListView.scrollTo(setListViewHeightBasedOnChildren(mTopMenuListView));
		getDataByIdFromDB(mMenuList.get(clickposition).id);
	}

	/**
	 * Replaces the whole menu with the department chain that the DAO returns for id.
	 */
	private void setTopMenuData(String id) {
		List<DepartmentItem> items = DaoUtils.getInstance().getAllParentDepartmentItems(id);
		mMenuList.clear();
		mMenuList.addAll(items);
		mMenuAdapter.notifyDataSetChanged();
		mTopMenuListView.scrollTo(setListViewHeightBasedOnChildren(mTopMenuListView));
	}

	private void getDataByIdFromDB(String deviceId){
		// Recorded before loading, so a later empty search restores this department.
		nowid = deviceId;
		mModelList.clear();
		List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserList(deviceId);
		if (list != null && !list.isEmpty()){
			mModelList.addAll(list);
		}
		List<DepartmentItem> l = DaoUtils.getInstance().getDirectChildDepartmentsById(deviceId);
		if (l != null && !l.isEmpty()){
			mModelList.addAll(l);
		}
		mGroupAdapter.notifyDataSetChanged();
		// Jumps back to the top so a shorter new list is not shown at an old offset.
		mRecyclerview.scrollToPosition(0);
	}


	private void getDataByKeWord(String sk){
		// Trims the keyword, then lists member matches followed by department matches.
		String deviceId=sk.trim();
		mModelList.clear();
		List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserListByWord(deviceId);
		if (list != null && !list.isEmpty()){
			mModelList.addAll(list);
		}

		List<DepartmentItem> departList = DaoUtils.getInstance().getDepartmentByKeyword(deviceId);
		if (!ListUtils.isEmpty(departList)) {
			mModelList.addAll(departList);
		}

		mGroupAdapter.notifyDataSetChanged();
		mRecyclerview.scrollToPosition(0);
	}

	/**
	 * 计算横向菜单所有子项的总宽度
	 */
	public int setListViewHeightBasedOnChildren(HorizontalListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		
		if(listAdapter==null){
			return totalHeight;
		}else{	
			// Inflates each item without a recycled view and measures it with size 0,
			// MeasureSpec.UNSPECIFIED, then sums the measured widths despite the method's name; a
			// null adapter gives 0.
			for (int i = 0,len = listAdapter.getCount(); i<len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredWidth();
			}
		}
		return totalHeight;
	}
}
