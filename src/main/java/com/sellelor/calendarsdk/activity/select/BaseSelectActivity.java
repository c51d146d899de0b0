package com.sellelor.calendarsdk.activity.select;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.PromptUtil;

import java.util.ArrayList;

/**
 * 选人流程中从 SelectContacterActivity 打开的界面（组织架构、外部联系人、已选列表）的共同部分：
 * 标题栏、列表、底部的已选人数与确定。已选数据在 SelectedDataStore 中共享，确定即交给 paramFrom.doneSelect。
 */
public abstract class BaseSelectActivity extends BaseActivity implements View.OnClickListener {

    protected SelectFromWhere paramFrom;
    /**
     * 默认已选（不可取消）的人员
     */
    protected int[] selDefaultContactIDs;
    protected int memberLimitCount;

    protected TextView titleTV;
    protected ListView listView;
    private TextView selectedCountTV;
    private TextView confirmTV;
    private View selectedRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbressbook_contacter_select);
        Intent intent = getIntent();
        paramFrom = (SelectFromWhere) intent.getSerializableExtra("extra_select_from");
        selDefaultContactIDs = intent.getIntArrayExtra("extra_userid_list");
        if (selDefaultContactIDs == null) {
            selDefaultContactIDs = SelectedDataStore.getIntance().getSelectedContacters();
        }
        memberLimitCount = intent.getIntExtra("extra_member_count_limit", 0);
        if (memberLimitCount <= 0) {
            UserInfo user = MyApplication.getInstance().getUser();
            memberLimitCount = user != null && user.getConfig() != null ? user.getConfig().getSmallMemberLimit() : 200;
        }

        titleTV = (TextView) findViewById(R.id.common_title_tv);
        ImageView backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.addressbook_contacter_select_list_view);
        selectedCountTV = (TextView) findViewById(R.id.selected_contact_btn);
        confirmTV = (TextView) findViewById(R.id.confirm_btn);
        selectedRl = findViewById(R.id.selected_rl);
        selectedCountTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        selectedRl.setOnClickListener(this);
        // 本界面没有字母索引与头像栏
        findViewById(R.id.common_side_bar).setVisibility(View.GONE);
        findViewById(R.id.common_sidebar_dialog).setVisibility(View.GONE);
        findViewById(R.id.common_select_bar).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 其他选人界面可能改了已选数据
        updateConfirmBtn();
    }

    /**
     * 已选人数（如 5/200）；比进入时多选了人才可确定
     */
    protected void updateConfirmBtn() {
        int selectedCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
        int oldCount = selDefaultContactIDs != null ? selDefaultContactIDs.length
                : SelectedDataStore.getIntance().isDefaultIncludeMe() ? 1 : 0;
        boolean enabled = selectedCount > oldCount;
        selectedCountTV.setEnabled(enabled);
        confirmTV.setEnabled(enabled);
        selectedRl.setEnabled(enabled);
        selectedCountTV.setText(selectedCount + (memberLimitCount < Integer.MAX_VALUE ? "/" + memberLimitCount : ""));
    }

    /**
     * 再选 adding 个是否仍不超过人数上限；超过时提示
     */
    protected boolean checkMemberLimit(int adding) {
        if (SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) + adding <= memberLimitCount) {
            return true;
        }
        PromptUtil.showCustomAlertMessage(null, String.format(getString(R.string.uc_contact_member_limit_count_msg),
                memberLimitCount), getString(R.string.call_iknow_text), null, this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, false);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.confirm_btn) {
            ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
            if (!realData.isEmpty()) {
                paramFrom.doneSelect(this, realData);
            }
        } else if (id == R.id.selected_contact_btn || id == R.id.selected_rl) {
            openSelectedList();
        }
    }

    /**
     * 查看与删改已选
     */
    protected void openSelectedList() {
        Intent intent = new Intent(this, SelectedListActivity.class);
        intent.putExtra("extra_select_from", paramFrom);
        intent.putExtra("extra_member_count_limit", memberLimitCount);
        intent.putExtra("extra_userid_list", selDefaultContactIDs);
        startActivity(intent);
    }
}
