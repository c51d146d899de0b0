/*
 * Shows the saved mass-send records from ContactMessageManagerImpl and lets the user start a new
 * mass send or clear every record. loadData fills the list once on creation. Sends made later
 * arrive as OnSaveModelEvent and are appended at the end. onDataChanged keeps the empty view and
 * the clear button in step with whether the list holds anything.
 */
package com.talrira.contactmasssend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.view.LoadDialog;
import com.mivinia.call.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMassSendListActivity extends BaseActivity {
    /**
     * This list is shared with the adapter, so every change needs a notify call followed by
     * onDataChanged.
     */
    private List<MassSendModel> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MassSendAdapter mAdapter;
    private View mEmptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactMassSendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_contact_mass_send);

        setHeadTitle("群发助手");
        getBtn_left().setText("返回");
        getBtn_right().setText("清空");
        // Stays hidden until onDataChanged finds records.
        getBtn_right().setVisibility(View.INVISIBLE);

        initView();
        loadData();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        showClearDialog();
    }

    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定清空群发消息记录吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearAllMessages();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Deletes the stored records and the in-memory list together so the screen matches storage.
     */
    private void clearAllMessages() {
        ContactMessageManagerImpl.INSTANCE.deleteAll();
        mList.clear();
        mAdapter.notifyDataSetChanged();
        onDataChanged();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEmptyView = findViewById(R.id.empty_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MassSendAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.add_new_mass_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactMassSendCreateActivity.start(mContext, null);
            }
        });
    }

    private void loadData() {
        LoadDialog.show(this);
        // The query runs synchronously between showing and dismissing the dialog.
        mList.addAll(ContactMessageManagerImpl.INSTANCE.queryMessageList());
        mAdapter.notifyDataSetChanged();
        onDataChanged();
        LoadDialog.dismiss(this);
    }

    public void onDataChanged() {
        // A null or empty list shows the empty view and hides the clear button; otherwise it does
        // the reverse.
        if (ListUtils.isEmpty(mList)){
            mEmptyView.setVisibility(View.VISIBLE);
            getBtn_right().setVisibility(View.INVISIBLE);
        }else {
            mEmptyView.setVisibility(View.GONE);
            getBtn_right().setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEventManager.OnSaveModelEvent event) {
        // Appends the saved model at the end and scrolls to it. With 4 items, the new one lands at
        // position 4 of 5.
        mList.add(event.model);
        mAdapter.notifyItemInserted(mList.size() - 1);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        onDataChanged();
    }

}
