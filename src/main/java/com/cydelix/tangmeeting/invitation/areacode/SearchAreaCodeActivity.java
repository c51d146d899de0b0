/*
 * Filters the list received in the "SourceDateList" extra as the user types. The tapped match is
 * returned as "AREA_CODE_SORT_MODEL" with RESULT_OK. Every text change builds a fresh result list
 * and a new SortAdapter. Empty text gives an empty list rather than the full one. The adapter
 * field stays null until the first text change, which is why the item click checks it.
 */
package com.cydelix.tangmeeting.invitation.areacode;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchAreaCodeActivity extends BaseToolbarActivity {
    private List<SortModel> mSourceDateList;
    private ClearEditText searchCet;
    private ListView resultLv;
    private SortAdapter adapter;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_search_area_code;
    }

    @Override
    protected void initViewsAndEvents() {
        searchCet = findViewById(R.id.et_search);
        resultLv = findViewById(R.id.id_search_area_code_lv);

        // This is an unchecked cast that relies on the caller putting an ArrayList of SortModel
        // under this key.
        mSourceDateList = (List<SortModel>) getIntent().getSerializableExtra("SourceDateList");
        searchCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {// 文本变化时触发搜索
                filterData(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.id_address_search_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED and stays open.
                finish();
            }
        });

        resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    SortModel item = adapter.getItem(position);
                    if (item != null) {
                        hideInputMethodPanel();

                        Intent intent = new Intent();
                        intent.putExtra("AREA_CODE_SORT_MODEL",item);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(CharSequence charStr) {
        // Matching is case-sensitive and tries name, then pinyin, then code, in that order. Each
        // later test runs only when the earlier ones failed, so an entry is added at most once and
        // results keep the source order. For example, the query "12" against name "Alpha", pinyin
        // "alpha" and code "+123" matches only through the code test.
        List<SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(charStr)) {
            adapter = new SortAdapter(SearchAreaCodeActivity.this, filterDateList);
            resultLv.setAdapter(adapter);
        } else {
            String filterStr = charStr.toString();
            for (SortModel sortModel : mSourceDateList) {
                String name = sortModel.getName();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
                String pinyin = sortModel.getPinyin();
                if (!name.contains(filterStr) && pinyin.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
                String code = sortModel.getCode();
                if (!name.contains(filterStr) && !pinyin.contains(filterStr) && code.contains(charStr)) {
                    filterDateList.add(sortModel);
                }
            }

            adapter = new SortAdapter(SearchAreaCodeActivity.this, filterDateList);
            resultLv.setAdapter(adapter);
        }
    }
}
