package com.sellelor.calendarsdk.activity.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.OrganizationListAdapter;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人（"extra_search_from" 给出搜索范围）。输入即搜索；点选一人即以 "extra_return_contacter"
 * （ArrayList&lt;Contacter&gt;）返回 RESULT_OK。
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchFromOrganization searchFrom;
    private OrganizationListAdapter adapter;
    private ListView listView;
    private EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbressbook_contacter_select);
        searchFrom = (SearchFromOrganization) getIntent().getSerializableExtra("extra_search_from");
        if (searchFrom == null) {
            searchFrom = new SearchFromOrganization();
        }

        TextView titleTV = (TextView) findViewById(R.id.common_title_tv);
        titleTV.setText(R.string.contact_search_title);
        ImageView backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 搜索界面没有索引、头像栏与确定
        findViewById(R.id.common_side_bar).setVisibility(View.GONE);
        findViewById(R.id.common_sidebar_dialog).setVisibility(View.GONE);
        findViewById(R.id.common_select_bar).setVisibility(View.GONE);
        findViewById(R.id.selected_area_ly).setVisibility(View.GONE);
        findViewById(R.id.selected_rl).setVisibility(View.GONE);
        findViewById(R.id.selected_contact_btn).setVisibility(View.GONE);
        findViewById(R.id.confirm_btn).setVisibility(View.GONE);

        LinearLayout searchBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_search_bar, null);
        searchET = (EditText) searchBar.findViewById(R.id.common_search_btn);
        searchET.setHint(R.string.contact_search_hint);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });

        listView = (ListView) findViewById(R.id.addressbook_contacter_select_list_view);
        listView.addHeaderView(searchBar);
        adapter = new OrganizationListAdapter(this, 0, false, null, 0, false, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void search(final String key) {
        if (key.isEmpty()) {
            adapter.setData(new ArrayList<Object>());
            return;
        }
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return searchFrom.search(key);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                // 只显示与当前输入相符的结果
                if (isFinishing() || !key.equals(searchET.getText().toString().trim()) || !result.isSuccessFul()) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<Contacter> contacters = (List<Contacter>) result.body;
                adapter.setData(new ArrayList<Object>(contacters));
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position - listView.getHeaderViewsCount());
        if (item instanceof Contacter) {
            ArrayList<Contacter> selected = new ArrayList<>();
            selected.add((Contacter) item);
            Intent data = new Intent();
            data.putParcelableArrayListExtra("extra_return_contacter", selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
