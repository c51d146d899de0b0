/*
 * Chat screen view in the presenter contract: it shows messages in a RecyclerView with a date line
 * for the top visible item, loads older pages by pull-to-refresh and sends text typed into the
 * ChatActionBar. setPresenter must run before onCreateView, because onCreateView asks the
 * presenter for the first page every time it runs. The view tree is built once and kept in mView,
 * and later onCreateView calls reuse it. Whether chatting is allowed comes first from the
 * activity's "allowChat" extra and later from UserRoleEvent on EventBus.
 */
package com.cydelix.tangmeeting.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.BaseFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.chat.widget.CommonDateLineText;
import com.cydelix.tangmeeting.components.AppBar;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.List;

public class ChatFragment extends BaseFragment implements ChatContract.View, OnMessageSendListener {

    private View mView = null;
    private AppBar mAppBar;
    private RecyclerView chat_room_list_view;
    private ChatActionBar chat_action_bar;

    private ChatContract.Presenter mPresenter;

    /**
     * Page size for both the first load and each pull-to-refresh load.
     */
    public static final int LIMIT = 10;

    private CommonDateLineText dateLineBar;
    /**
     * Last date shown in the date line, kept so the text is set only when the top item's date
     * changes.
     */
    private String mTopDateString;
    private LinearLayoutManager mListViewLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ChatListAdapter mAdapter;

    private boolean allowChat;
    View chatBottomArea;
    FrameLayout bottomLayout;
    SmileyPanel smileyPanel;

    private EditText chatEt;
    private Button chatSmileyBtn;
    private Button commonSendBtn;

    public static ChatFragment newInstance() {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views, listeners and the EventBus registration happen once per fragment instance,
        // matching the single unregister in onDestroy.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.gnet_fragment_chat, container, false);
            getViews();
            setListeners();
            setViewsValue();
            EventBus.getDefault().register(this);
        }
        mPresenter.initPage(0, LIMIT);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initData() {
        mInflater = getActivity().getLayoutInflater();
        // With no "allowChat" extra, chatting is allowed.
        allowChat = getActivity().getIntent().getBooleanExtra("allowChat", true);
    }

    @Override
    protected void getViews() {
        mAppBar = (AppBar) mView.findViewById(R.id.id_chat_appbar);
        dateLineBar = (CommonDateLineText) mView.findViewById(R.id.common_time_line_view);
        chat_action_bar = (ChatActionBar) mView.findViewById(R.id.chat_action_bar);
        chat_action_bar.setActivity((BaseActivity) getActivity());
        chat_room_list_view = (RecyclerView) mView.findViewById(R.id.chat_room_list_view);
        chatBottomArea = mView.findViewById(R.id.gnet_common_bottom_bar);
        bottomLayout = (FrameLayout) mView.findViewById(R.id.chat_bottom_panel);
        smileyPanel = (SmileyPanel) mView.findViewById(R.id.chat_smiley_panel);
        // The smiley area starts closed. The panel and bottom layout are handed to the action bar
        // here, before initListener runs in setViewsValue, as the action bar requires.
        bottomLayout.setVisibility(View.GONE);
        chat_action_bar.setSmileyPanel(smileyPanel);
        chat_action_bar.setBottomLayout(bottomLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.id_chat_srl);
        // These use the same ids ChatActionBar uses inside its own layout, so setAllowChatStatus
        // can enable or disable the action bar's send button, smiley button and text field.
        chatEt = (EditText) mView.findViewById(R.id.chat_text_tv);
        chatSmileyBtn = (Button) mView.findViewById(R.id.chat_smiley_btn);
        commonSendBtn = (Button) mView.findViewById(R.id.common_send_btn);
    }

    @Override
    protected void setViewsValue() {
        chat_room_list_view.setHasFixedSize(true);
        mListViewLayoutManager = new LinearLayoutManager(getActivity());
        mListViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chat_room_list_view.setLayoutManager(mListViewLayoutManager);
        mAdapter = new ChatListAdapter(getActivity(), ChatFragment.this);
        chat_room_list_view.setAdapter(mAdapter);
        // The action bar's send button now calls onMessageSend on this fragment.
        chat_action_bar.initListener(this);
        setAllowChatStatus(allowChat);
    }

    @Override
    protected void setListeners() {
        chat_room_list_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = mListViewLayoutManager.findFirstVisibleItemPosition();
                // Each scroll refreshes the date line from the first visible row.
                updateFirstItemTime(position);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The number of items already shown is the offset for the next page. With 25 rows
                // loaded this asks for loadMore(25, 10).
                mPresenter.loadMore(mAdapter.getItemCount(), LIMIT);
            }
        });
    }

    @Override
    public void setPresenter(@NonNull ChatContract.Presenter presenter) {
        // A null presenter is rejected here instead of failing later at the first page load.
        mPresenter = CommonUtil.checkNotNull(presenter);
    }

    @Override
    protected int getMode() {
        return 3;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setTitle(String title) {
        mAppBar.setTitle(title);
    }

    @Override
    public void clearSendEditBox() {
        chat_action_bar.getChatMsgTV().setText("");
    }

    @Override
    public void initChatListView(List<BeanChatMessage> chatList) {
        mAdapter.initData(chatList);
        // If the list has not been laid out yet, the first visible position is -1 and the date
        // line is hidden.
        int position = mListViewLayoutManager.findFirstVisibleItemPosition();
        updateFirstItemTime(position);
        mPresenter.setReadFlag();
        chat_room_list_view.scrollToPosition(chatList.size() - 1);
    }

    @Override
    public void loadMoreChat(List<BeanChatMessage> chatList) {
        // Stops the pull-to-refresh spinner before the loaded rows are added.
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMore(chatList);
        int position = mListViewLayoutManager.findFirstVisibleItemPosition();
        updateFirstItemTime(position);
        mPresenter.setReadFlag();
        chat_room_list_view.scrollToPosition(chatList.size() - 1);
    }

    /**
     * 添加以往聊天项
     */
    @Override
    public void appendChatListView(List<BeanChatMessage> chatList) {
        mAdapter.appendData(chatList);
        // Uses index 0 directly, so the date line shows the date of the top row of the data.
        updateFirstItemTime(0);
    }

    /**
     * 添加列表项
     */
    @Override
    public void appendChatListView(BeanChatMessage msg) {
        mAdapter.appendData(msg);
        // Each new message scrolls the list to its last row, and the presenter is then asked to
        // mark messages read.
        mListViewLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
        mPresenter.setReadFlag();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(ChatFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void onMessageSend(String msg) {
        mPresenter.sendChatMessage(msg);
    }

    /**
     * 根据第一个Item的位置显示时间信息
     */
    private void updateFirstItemTime(int firstVisiblePosition) {
        // A negative position means no row is visible, so there is no date to show.
        if (firstVisiblePosition < 0) {
            dateLineBar.setVisibility(View.GONE);
        } else {
            if (dateLineBar.getVisibility() == View.GONE)
                dateLineBar.setVisibility(View.VISIBLE);
            BeanChatMessage item = (BeanChatMessage) mAdapter.getItemAtPosition(firstVisiblePosition);
            if (item != null) {
                String newDateStr = item.getMsgDate();

                // Skips setText when the top row's date is unchanged, which avoids redundant
                // updates on every scroll event.
                if (mTopDateString == null || !mTopDateString.equals(newDateStr)) {
                    mTopDateString = newDateStr;
                    dateLineBar.setText(mTopDateString);
                }
            }
        }
    }

    /**
     * 设置头像
     */
    public void setAvatar(ImageView iv, long userId, String userName) {
        mPresenter.setAvatar(iv, userId, userName);
    }

    /**
     * 设置聊天输入区域是否显示
     */
    private void setChatAreaVisible(boolean visible) {
        if (chatBottomArea != null) {
            int v = visible ? View.VISIBLE : View.GONE;
            chatBottomArea.setVisibility(v);
        }
    }

    /**
     * 是否允许聊天，用于被主持人授予角色的角色
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allowChat(UserRoleEvent event) {
        // Runs on the main thread, so views can be changed directly when the host grants or
        // removes the right to chat.
        if (event != null)
            setAllowChatStatus(event.isAllowChat());
    }

    /**
     * Disabling chat also clears any typed text, closes the smiley area and replaces the hint with
     * the forbidden-by-host text. Enabling chat sets the hint back to empty.
     */
    private void setAllowChatStatus(boolean allow) {
        if (allow) {
            commonSendBtn.setEnabled(true);
            commonSendBtn.setTextColor(getResources().getColor(R.color.gnet_black));
            chatSmileyBtn.setEnabled(true);
            chatEt.setEnabled(true);
            chatEt.setHint("");
        } else {
            commonSendBtn.setEnabled(false);
            commonSendBtn.setTextColor(Color.parseColor("#ff888888"));
            chatSmileyBtn.setEnabled(false);
            chatEt.setText("");
            bottomLayout.setVisibility(View.GONE);
            chatEt.setEnabled(false);
            chatEt.setHint(getString(R.string.gnet_chat_forbidden_by_host));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
