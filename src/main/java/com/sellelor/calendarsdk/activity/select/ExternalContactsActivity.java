package com.sellelor.calendarsdk.activity.select;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择组织外的参会人：列出邀请过的邮箱与电话（服务器记录的、进入选人前带来的、本次已选的），点选切换；
 * 顶部输入新的邮箱或电话后按完成即加入并选中。
 */
public class ExternalContactsActivity extends BaseSelectActivity implements AdapterView.OnItemClickListener {

    private final List<ExternalContact> externals = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText inputET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTV.setText(R.string.external_contacts_title);

        LinearLayout inputBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_search_bar, null);
        inputET = (EditText) inputBar.findViewById(R.id.common_search_btn);
        inputET.setHint(R.string.external_contacts_hint);
        inputET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputET.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addInput();
                    return true;
                }
                return false;
            }
        });
        listView.addHeaderView(inputBar);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        for (ExternalContact external : SelectedDataStore.getIntance().getOut()) {
            addToList(external);
        }
        for (Object object : SelectedDataStore.getIntance().getCheckedRealData()) {
            if (object instanceof ExternalContact) {
                addToList((ExternalContact) object);
            }
        }
        refreshChecks();
        loadExternals();
    }

    private void loadExternals() {
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().getExternalContacts();
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (isFinishing() || !result.isSuccessFul()) {
                    return;
                }
                @SuppressWarnings("unchecked")
                List<ExternalContact> list = (List<ExternalContact>) result.body;
                for (ExternalContact external : list) {
                    addToList(external);
                }
                refreshChecks();
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void addToList(ExternalContact external) {
        if (!externals.contains(external)) {
            externals.add(external);
            adapter.add(external.getContent());
        }
    }

    private void refreshChecks() {
        List<Object> selected = SelectedDataStore.getIntance().getCheckedRealData();
        int headers = listView.getHeaderViewsCount();
        for (int i = 0; i < externals.size(); i++) {
            listView.setItemChecked(i + headers, selected.contains(externals.get(i)));
        }
        updateConfirmBtn();
    }

    /**
     * 输入须为邮箱或电话号码
     */
    private void addInput() {
        String text = inputET.getText().toString().trim();
        if (!VerifyUtil.isEmail(text) && !VerifyUtil.isPhoneNumber(text)) {
            PromptUtil.showToastMessage(this, getString(R.string.external_contact_invalid), false);
            return;
        }
        ExternalContact external = new ExternalContact(text);
        addToList(external);
        if (!SelectedDataStore.getIntance().getCheckedRealData().contains(external) && checkMemberLimit(1)) {
            SelectedDataStore.getIntance().addCheckedRealData(external);
        }
        inputET.setText("");
        refreshChecks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= externals.size()) {
            return;
        }
        ExternalContact external = externals.get(index);
        if (SelectedDataStore.getIntance().getCheckedRealData().contains(external)) {
            SelectedDataStore.getIntance().removeCheckedUIData(external);
        } else if (checkMemberLimit(1)) {
            SelectedDataStore.getIntance().addCheckedRealData(external);
        }
        refreshChecks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshChecks();
    }
}
