package com.sellelor.calendarsdk.activity.select;

import android.os.Bundle;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.adapter.SelectedListAdapter;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选列表：默认已选的人员（不可删）、本人（不可删）与本次选中的人员、部门、外部参会人（可删）。
 * 删除即从 SelectedDataStore 中取消选择。
 */
public class SelectedListActivity extends BaseSelectActivity implements SelectedListAdapter.OnClickDeleteListener {

    private final List<Object> data = new ArrayList<>();
    private SelectedListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTV.setText(R.string.selected_list_title);
        adapter = new SelectedListAdapter(this, 0, data, paramFrom);
        adapter.setOnClickDeleteListener(this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        data.clear();
        List<Integer> defaults = new ArrayList<>();
        if (selDefaultContactIDs != null) {
            for (int id : selDefaultContactIDs) {
                defaults.add(id);
                data.add(id);
            }
        }
        for (Object object : SelectedDataStore.getIntance().getCheckedRealData()) {
            if (object instanceof UserInfo) {
                // 本人默认已选：只以 id 显示，不可删
                if (!defaults.contains(((UserInfo) object).userID)) {
                    Contacter me = new Contacter();
                    me.userID = ((UserInfo) object).userID;
                    me.realName = ((UserInfo) object).realName;
                    me.onlyId = true;
                    data.add(me);
                }
            } else if (object instanceof Contacter || object instanceof Department || object instanceof ExternalContact) {
                data.add(object);
            }
        }
        adapter.notifyDataSetChanged();
        updateConfirmBtn();
    }

    @Override
    public void onClickDelete(int position) {
        Object removed = adapter.deleteItem(position);
        SelectedDataStore.getIntance().removeCheckedUIData(removed);
        adapter.notifyDataSetChanged();
        updateConfirmBtn();
    }

    /**
     * 已在已选列表中
     */
    @Override
    protected void openSelectedList() {
    }
}
