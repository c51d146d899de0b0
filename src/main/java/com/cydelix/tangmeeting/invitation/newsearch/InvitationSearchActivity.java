package com.cydelix.tangmeeting.invitation.newsearch;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.net.http.resp.bean.SearchContactsData;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.BeanInvitation;
import com.cydelix.tangmeeting.components.ClearEditText;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationAdapter;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.selected.AllSelectedContactsActivity;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索邀请人
 * Searches the phone contacts stored locally and the user's organization as the text changes;
 * a tap on a result picks or drops the person. The invite button answers with the action
 * "search" and RESULT_OK.
 */
public class InvitationSearchActivity extends BaseToolbarActivity {
    private static final int REQUEST_ALL_SELECTED = 1;

    private ClearEditText searchCet;
    private ListView resultLv;
    private TextView btnInvitation, showCountTv;
    private InvitationAdapter adapter;
    private List<BeanContactLocal> mLocalContacts = new ArrayList<>();
    /**
     * Counts the searches, so the organization answer of an older text is dropped.
     */
    private int mSearchSeq;
    private int limitCount;

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_invitation_search;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        searchCet = (ClearEditText) findViewById(R.id.et_search);
        resultLv = (ListView) findViewById(R.id.list);
        btnInvitation = (TextView) findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) findViewById(R.id.id_invitation_count_show_tv);

        // The stored phone contacts are read once, off the main thread.
        new Thread() {
            @Override
            public void run() {
                final List<BeanContactLocal> contacts = DaoContactLocal.getInstance().getAllContact();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLocalContacts = contacts;
                        filterData(searchCet.getText());
                    }
                });
            }
        }.start();

        searchCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.id_address_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethodPanel();
                finish();
            }
        });
        showCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContactCollection.getInstance().getContacts().size() > 0) {
                    startActivityForResult(new Intent(InvitationSearchActivity.this, AllSelectedContactsActivity.class), REQUEST_ALL_SELECTED);
                }
            }
        });
        btnInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (limitCount < 0) {
                    LimitCountContext.getInstance().showMaxInvitePSTNDialog(InvitationSearchActivity.this);
                } else {
                    hideInputMethodPanel();
                    Intent result = new Intent();
                    result.putExtra("action", "search");
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        });
        renderCount();
    }

    /**
     * Shows the stored phone contacts whose name, pinyin or phone holds the text at once, and
     * appends the organization's matches when they arrive. Empty text shows nothing.
     */
    private void filterData(CharSequence charStr) {
        final int seq = ++mSearchSeq;
        String keyword = charStr == null ? "" : charStr.toString().trim();
        List<BeanInvitation> rows = new ArrayList<>();
        adapter = new InvitationAdapter(this, rows, false);
        resultLv.setAdapter(adapter);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String upperKeyword = keyword.toUpperCase();
        for (BeanContactLocal contact : mLocalContacts) {
            if (StringUtils.contains(contact.getName(), keyword) || StringUtils.contains(contact.getPhone(), keyword)
                    || StringUtils.contains(contact.getLetters(), upperKeyword)) {
                rows.add(new BeanInvitation(new ContactData(contact.getUserId(), contact.getName(), contact.getPhone(),
                        contact.getEmail(), contact.getAvatar(), "", contact.getCompany()), false));
            }
        }
        adapter.notifyDataSetChanged();

        HttpMethods.getInstance().searchContacts(TangSdkApp.getmCmdLine().getPuid(), keyword, new BaseSubscriber<SearchContactsData>() {
            @Override
            public void onSuccess(SearchContactsData data) {
                if (seq != mSearchSeq || data == null || data.getContacts() == null) {
                    return;
                }
                List<BeanInvitation> more = new ArrayList<>();
                for (ContactData contact : data.getContacts()) {
                    more.add(new BeanInvitation(contact, false));
                }
                adapter.updateListView(more);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (seq == mSearchSeq) {
                    showToast(msg);
                }
            }
        });
    }

    private void renderCount() {
        int size = ContactCollection.getInstance().getInvitationContractSet().size();
        btnInvitation.setEnabled(size > 0);
        size += InvitationFragment.joinUserCount;
        showCountTv.setText(String.valueOf(size + "/" + LoginContext.getInstance().getConfscalePSTN()));
        limitCount = LoginContext.getInstance().getConfscalePSTN() - size;
    }

    /**
     * Confirming on the list of all picks confirms the search as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALL_SELECTED && resultCode == Activity.RESULT_OK && data != null
                && TextUtils.equals(data.getStringExtra("action"), "all_selected_contacts")) {
            Intent result = new Intent();
            result.putExtra("action", "search");
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent event) {
        if (event != null) {
            renderCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentChange(DelInvitationEvent event) {
        if (event != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
