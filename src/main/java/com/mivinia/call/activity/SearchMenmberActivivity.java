/*
 * Searches department members and departments by keyword. Each text change starts a new thread
 * that runs the two queries and, under a lock on searchResults, stores the result only if the box
 * still holds that keyword. The thread then signals a main-thread Handler that copies the result
 * into the adapter's list. Tapping a department result replaces the list with that department's
 * children and members, and tapping a member opens its detail. The protected hooks
 * onSearchTextChanged, onBackClicking, onCancelClicking and onHandler are empty here.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.Model;
import com.mivinia.call.R;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMenmberActivivity extends BaseActivity {
    @BindView(R.id.cancle)
    TextView cancle;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.search_keyword)
    EditText edit_et;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Adapter backing list, changed only on the main thread by the watcher, the click handler and
     * the Handler.
     */
    protected List<Model> datalist = new ArrayList<>();
    protected AddGroupAdapter memberAdapter;
    private Context context;
    /**
     * Buffer between the query threads and the Handler, read and written only while holding its
     * own lock.
     */
    final List<Model> searchResults = new ArrayList<Model>();
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        edit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box clears the list at once and starts no query; a query still running
                // for older text then drops its result, because the text no longer matches.
                if (TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.GONE);
                    datalist.clear();
                    memberAdapter.notifyDataSetChanged();
                } else {
                    delete.setVisibility(View.VISIBLE);
                    getData(s.toString());
                }

                // Runs after the list update for every change, clearing included.
                onSearchTextChanged(s, start, before, count);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void onSearchTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void processLogic() {
        context = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);
        memberAdapter = new AddGroupAdapter(context, datalist);
        memberAdapter.mSelectMode = false;
        memberAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Exact class comparison: only DepartmentItem rows open a department, and every
                // other row is cast as a member.
                if (datalist.get(pos).getClass() == DepartmentItem.class) {
                    DepartmentItem item = (DepartmentItem) datalist.get(pos);
                    getDataByIdFromDB(item.id);
                } else {
                    DepartmentMemberBean item = (DepartmentMemberBean) datalist.get(pos);
                    UserDetailActivity.start(context, item.userId);
                }
            }
        });
        recyclerview.setAdapter(memberAdapter);
    }


    /**
     * Lists child departments first and then members, the reverse of the search order in getData.
     */
    private void getDataByIdFromDB(String id) {
        datalist.clear();
        List<DepartmentItem> l = DaoUtils.getInstance().getDirectChildDepartmentsById(id);
        if (l != null && !l.isEmpty()) {
            datalist.addAll(l);
        }
        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserList(id);
        if (list != null && !list.isEmpty()) {
            datalist.addAll(list);
        }
        memberAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.back_tv, R.id.delete, R.id.cancle})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_tv) {
            onBackClicking();
            finish();
        } else if (id == R.id.delete) {
            // Setting empty text fires the watcher's empty branch, which hides this button and
            // clears the list.
            edit_et.setText("");
        } else if (id == R.id.cancle) {
            onCancelClicking();
            finish();
        }
    }
    public void onCancelClicking() {
    }

    protected void onBackClicking() {
    }

    /**
     * Each keystroke starts its own thread, and the queries run outside the lock so a slow search
     * does not block the others. Example: typing "ab" then "abc" makes the "ab" thread find the
     * box at "abc" and return without touching searchResults.
     */
    private void getData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserListByWord(data);
                List<DepartmentItem> departList = DaoUtils.getInstance().getDepartmentByKeyword(data);
                synchronized (searchResults) {
                    if (!edit_et.getText().toString().equals(data)) {
                        return;
                    }
                    searchResults.clear();
                    if(list!=null&&!list.isEmpty()) {
                        searchResults.addAll(list);
                    }

                    if (!ListUtils.isEmpty(departList)) {
                        searchResults.addAll(departList);
                    }
                    // Sent while holding the lock; the Handler takes the same lock before reading,
                    // so it never sees a list being rebuilt.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created during construction with no Looper argument, so it uses the constructing thread's
     * Looper; it ignores msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            datalist.clear();
            synchronized (searchResults) {
                if(searchResults!=null) {
                    datalist.addAll(searchResults);
                }
            }
            memberAdapter.notifyDataSetChanged();
            onHandler();

        }
    };

    /**
     * Called after each search result reaches the adapter.
     */
    protected void onHandler() {

    }
    /**
     * Opens the screen with no extras, so it starts with an empty box and an empty list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchMenmberActivivity.class);
        context.startActivity(intent);
    }
}
