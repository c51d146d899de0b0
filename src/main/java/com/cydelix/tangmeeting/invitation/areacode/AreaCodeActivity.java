/*
 * Lets the user pick an area-code entry from a list built from a string array resource and returns
 * the choice to the caller as the "AREA_CODE_SORT_MODEL" extra with RESULT_OK. A side bar jumps
 * the list to the first entry for a touched letter. Tapping the search bar opens
 * SearchAreaCodeActivity with the full list. An OK result from that screen is forwarded unchanged
 * to this screen's caller, and then this screen finishes too. Both listeners read the adapter
 * field, which is assigned later in the same method, before any touch can reach them.
 */
package com.cydelix.tangmeeting.invitation.areacode;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.SideBar;

import java.util.ArrayList;

public class AreaCodeActivity extends BaseToolbarActivity {

    private ListView list;
    private ArrayList<SortModel> mSourceDateList;
    private final int REQUEST_CODE_SEARCH = 2;
    protected LayoutInflater mInflater;
    private SortAdapter adapter;

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_area_code;
    }

    @Override
    protected void initViewsAndEvents() {
        list = findViewById(R.id.id_area_code_lv);
        SideBar sideBar = findViewById(R.id.id_area_code_sb);
        mInflater = getLayoutInflater();

        /** 设置索引条监听器 */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char value is the section number, for example "B" gives 66.
                // A result of -1 means no entry starts with that letter, so the list keeps its
                // position.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list.setSelection(position);
                }
            }
        });

        /** 设置ListView的点击监听器 */
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel item = adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    intent.putExtra("AREA_CODE_SORT_MODEL", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Entries stay in the resource array's order without sorting, so a letter jump lands on
        // the first matching entry in that order.
        mSourceDateList = filledData(getResources().getStringArray(R.array.gnet_global_code));// 数据源
        adapter = new SortAdapter(AreaCodeActivity.this, mSourceDateList);
        list.setAdapter(adapter);


        /** 设置搜索栏点击监听器 */
        findViewById(R.id.id_layout_search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreaCodeActivity.this,SearchAreaCodeActivity.class);
                // The ArrayList of SortModel travels as a Serializable extra, so SortModel must
                // stay serializable for this and for the result extras.
                intent.putExtra("SourceDateList",mSourceDateList);
                startActivityForResult(intent,REQUEST_CODE_SEARCH);
            }
        });
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * 根据数组为ListView填充数据
     */
    private ArrayList<SortModel> filledData(String[] data) {
        // Each array entry must have the form "name,code,pinyin". An entry with fewer than three
        // fields, or an empty third field, throws here and the screen fails to load.
        ArrayList<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.length; i++) {
            String[] temp = data[i].split(",");
            SortModel sortModel = new SortModel();
            sortModel.setName(temp[0]);
            sortModel.setCode(temp[1]);
            sortModel.setPinyin(temp[2]);
            // The sort letter is the uppercased first character of the pinyin field. For example,
            // "Alpha,+10,alpha" gives the sort letter "A", which the adapter and side bar use as
            // the section.
            String sortString = temp[2].substring(0, 1).toUpperCase();
            sortModel.setSortLetters(sortString);

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen closes this one. A cancelled search leaves the
        // list open.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("AREA_CODE_SORT_MODEL",data.getSerializableExtra("AREA_CODE_SORT_MODEL"));
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
