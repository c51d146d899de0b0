package com.sellelor.calendarsdk.activity.select;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.adapter.OrganizationListAdapter;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 按组织架构选人：列出当前部门的子部门与人员，点部门进入，返回键回到上一级。
 * 起点为 "is_first_page" 时暂存的导航（"extra_navigation_entity"，顶层 deptID 为 -1），
 * 或 "extra_organization_id" 给出的部门（我的部门）。"is_select_org" 为 true 时点人员即勾选或取消。
 */
public class OrganizationActivity extends BaseSelectActivity implements AdapterView.OnItemClickListener,
        OrganizationListAdapter.onItemViewClickListener {

    /**
     * 从起点到当前部门
     */
    private final ArrayList<Department> navigation = new ArrayList<>();
    private OrganizationListAdapter adapter;
    private boolean isSelectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isSelectMode = intent.getBooleanExtra("is_select_org", false);
        if (intent.getBooleanExtra("is_first_page", false)) {
            @SuppressWarnings("unchecked")
            List<Department> first = (List<Department>) MyApplication.getInstance().popFromCache("extra_navigation_entity");
            if (first != null) {
                navigation.addAll(first);
            }
        } else if (intent.hasExtra("extra_organization_id")) {
            Department myDept = new Department();
            myDept.deptID = intent.getIntExtra("extra_organization_id", -1);
            myDept.deptName = getString(R.string.contact_organization_mydept);
            navigation.add(myDept);
        }
        if (navigation.isEmpty()) {
            Department top = new Department();
            top.deptID = -1;
            top.deptName = getString(R.string.address_book);
            navigation.add(top);
        }

        adapter = new OrganizationListAdapter(this, 0, isSelectMode, selDefaultContactIDs,
                intent.getIntExtra("extra_share_id", 0), false, paramFrom);
        adapter.setItemViewClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadCurrent();
    }

    private void loadCurrent() {
        final Department current = navigation.get(navigation.size() - 1);
        titleTV.setText(current.deptName);
        adapter.setData(new ArrayList<Object>());
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().getOrgChildren(current.deptID);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (isFinishing() || current != navigation.get(navigation.size() - 1)) {
                    return;
                }
                if (!result.isSuccessFul()) {
                    PromptUtil.showToastMessage(OrganizationActivity.this, !TextUtils.isEmpty(result.errorMsg)
                            ? result.errorMsg : getString(R.string.conf_load_fail), false);
                    return;
                }
                @SuppressWarnings("unchecked")
                List<Object> children = new ArrayList<>((List<Object>) result.body);
                // 组织顶层的第一行是“我的部门”
                UserInfo user = MyApplication.getInstance().getUser();
                if (current.deptID == -1 && user != null && user.deptID > 0) {
                    Department myDept = new Department();
                    myDept.deptID = user.deptID;
                    myDept.deptName = getString(R.string.contact_organization_mydept);
                    myDept.isBoss = true;
                    children.add(0, myDept);
                }
                adapter.setData(children);
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void enter(Department department) {
        navigation.add(department);
        loadCurrent();
    }

    @Override
    public void onBackPressed() {
        if (navigation.size() > 1) {
            navigation.remove(navigation.size() - 1);
            loadCurrent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item instanceof Department) {
            enter((Department) item);
        } else if (item instanceof Contacter && isSelectMode) {
            toggle((Contacter) item);
        }
    }

    /**
     * 勾选或取消一个人员；默认已选的不变，超过人数上限时提示
     */
    private void toggle(Contacter contacter) {
        if (adapter.isDefaultChecked(contacter.userID)) {
            return;
        }
        if (adapter.isAlreadyChecked(contacter.userID, false)) {
            SelectedDataStore.getIntance().removeCheckedUIData(contacter);
        } else if (checkMemberLimit(1)) {
            SelectedDataStore.getIntance().addCheckedUIData(contacter);
            SelectedDataStore.getIntance().addCheckedRealData(contacter);
        }
        adapter.notifyDataSetChanged();
        updateConfirmBtn();
    }

    @Override
    public void onInfoClick(int position) {
        enter((Department) adapter.getItem(position));
    }

    /**
     * 可选部门时勾选或取消整个部门
     */
    @Override
    public void onCheckboxClick(int position, View view) {
        Department department = (Department) adapter.getItem(position);
        if (adapter.isAlreadyChecked(department.deptID, true)) {
            SelectedDataStore.getIntance().removeCheckedUIData(department);
        } else if (checkMemberLimit(1)) {
            SelectedDataStore.getIntance().addCheckedUIData(department);
            SelectedDataStore.getIntance().addCheckedRealData(department);
        }
        adapter.notifyDataSetChanged();
        updateConfirmBtn();
    }
}
