/*
 * Shows a paged list of who downloaded a file, identified by the messageUId intent extra. Pages
 * are fetched with I3APIUtils.filedownalist and appended to downlist, which the inner adapter
 * reads directly. Scrolling to the end requests the next page, and pull-to-refresh restarts from
 * page 1. The loading, lastPage and requestSeq fields keep scrolling from stacking requests and
 * drop responses that a newer request has superseded.
 */
package com.talrira.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.contactmasssend.FileDownListResponse;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.base.BaseActivity;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件下载详细列表
 */
public class FileDownListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based number of the most recently requested page.
     */
    private int page = 1;
    /**
     * True while a request is in flight; it blocks further scroll-triggered loads.
     */
    private boolean loading = false;
    /**
     * Set once a page comes back empty; it stops scroll loading until a refresh clears it.
     */
    private boolean lastPage = false;
    /**
     * Incremented for every request; a callback whose captured number differs belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq = 0;
    private String messageUId;
    private List<FileDownListResponse.downlist> downlist = new ArrayList<>();
    private RecyclerAdapter myAdapter = new RecyclerAdapter();
    private TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_down_list);
        tv= (TextView) findViewById(R.id.tv);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.grid_swipe_refresh);
        // Places the refresh spinner 24dp below the top, converted to pixels for the current
        // screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        setHeadTitle("接收人列表");
        setTitle("返回");
        messageUId=getIntent().getStringExtra("messageUId");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and swaps in a new list; the adapter reads this field, so it sees
                // the empty list on its next redraw.
                page=1;
                lastPage = false;
                downlist=new ArrayList<>();
                getdata();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can trigger loading the next page.
                if (dy > 0) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // Loads when the visible rows reach the end of the list: with 20 items, 8
                    // children on screen and the first visible at 12, 8 + 12 = 20 >= 20.
                    if (!loading && !lastPage && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        page++;
                        getdata();
                    }
                }
            }
        });
        recyclerView.setAdapter(myAdapter);
        getdata();

    }

    public void getdata() {
        loading = true;
        // The request's number is captured so that its callbacks can tell whether a newer request
        // has started since.
        final int seq = ++requestSeq;
        I3APIUtils.getInstance().filedownalist(page, messageUId, new BaseModelCallbacki3<FileDownListResponse>(FileDownListResponse.class) {
            @Override
            public void onSuccess(FileDownListResponse response, Call call, Response response1) {
                super.onSuccess(response, call, response1);
                // A stale response is dropped without touching loading or the list, because the
                // newer request owns them.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // An empty page marks the end; the empty result is still appended, which adds
                // nothing.
                if (response.getResult().isEmpty()) {
                    lastPage = true;
                }
                downlist.addAll(response.getResult());
                // The header shows the server's total count, not the number of rows loaded so far.
                tv.setText("已经下载("+response.getPager().getTotal()+")");
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public FileDownListResponse convertSuccess(Response response) throws Exception {
                return super.convertSuccess(response);
            }

            @Override
            protected boolean autoCache() {
                return super.autoCache();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // Rolls back the page increment so the next scroll retries the failed page; page 1
                // is never decremented.
                if (page > 1) {
                    page--;
                }
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private AsyncImageView thumbImg;
        private TextView tvName;
        private TextView tvTime;

        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbImg = itemView.findViewById(R.id.rc_left);
            tvName = itemView.findViewById(R.id.uername);
            tvTime = itemView.findViewById(R.id.downtime);
        }
    }


    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_downlist, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Binds the row at this position from downlist, setting the portrait, name and
            // download time.
            FileDownListResponse.downlist bean = downlist.get(position);
            ((ContentViewHolder) holder).thumbImg.setResource(Uri.parse(bean.getPortraitUri()));
            ((ContentViewHolder) holder).tvName.setText(bean.getName());
            ((ContentViewHolder) holder).tvTime.setText(bean.getDownloadTime());
        }

        @Override
        public int getItemCount() {
            return downlist.size();
        }
    }
}
