/*
 * Screen that lets the user pick groups and forwards a link card and/or text, received as intent
 * extras, to each picked group. It hosts GroupListFragment, which fills the static groudArray as
 * rows are tapped, and the confirm click sends to every group in that list. The first success, or
 * the second one when both link and content are present, opens a group chat and finishes with
 * result 200. Any send error finishes with 400, and GroupMessagePlugin turns these codes into its
 * JavaScript answer.
 */
package com.Veldetra.Plugin.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加入的群容器类
 */
public class WXGroupListActivity extends GroupListActivity {

    /**
     * Set to 1 (MODE_SELECT_SINGLE) in loadViewLayout; findViewById picks the top bar setup from
     * it.
     */
    private int mode;
    String title;
    String desc;
    String link;
    String imgUrl;
    String content;

    /**
     * These mode values are also matched by GroupListFragment's click switch.
     */
    public final static int MODE_VIEW = 0;
    public final static int MODE_SELECT_SINGLE = 1;

    /**
     * Static selection list written by GroupListFragment and read by the confirm click.
     * loadViewLayout creates a new empty list, and the fragment clears it whenever it reloads
     * groups.
     */
    public static List<ResponseUserGroupsDataItem> groudArray;

    /**
     * Becomes true once the confirm click finds both content and link, meaning each group gets two
     * messages; sendCount counts successful sends for that case.
     */
    private boolean isAllSend = false;
    private int sendCount = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read after super.onCreate and are used only when the confirm button is
        // clicked. A missing extra is null, which the null checks there treat as absent.
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        link = getIntent().getStringExtra("link");
        imgUrl = getIntent().getStringExtra("imgUrl");
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group_list);
        GroupListFragment groupListFragment = new GroupListFragment();
        // replace swaps out whatever fragment is in R.id.container for a fresh GroupListFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, groupListFragment).commit();
        mode = 1;
        groudArray = new ArrayList<>();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        switch (mode) {
            case MODE_VIEW:
                setTopTitle(true, "通讯录", "群聊", false, "");
                break;
            case MODE_SELECT_SINGLE:
                // In select mode setTopTitle gets the forward title and the 确定 label instead of
                // the contacts titles.
                setTopTitle(false, "", "转发到群聊", false, "确定");
                break;
            default:
                Log.w("GroupListActivity", "default case in switch mode " + mode);
                break;
        }
    }

    @Override
    protected void setListener() {
        switch (mode) {
            case MODE_VIEW:
                break;
            case MODE_SELECT_SINGLE:
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        top_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs one pass per selected group, so with no group selected nothing is sent and
                // the screen stays open. For example, two groups with both link and content get
                // four messages.
                for (int i = 0; i < groudArray.size(); i++) {
                    // isAllSend depends only on the extras, so every group sets it the same way.
                    if (content != null && !content.equals("") && link != null && !link.equals("")) {
                        isAllSend = true;
                    }
                    if (link != null && !link.equals("")) {
                        RichContentMessage richContentMsg = new RichContentMessage();
                        richContentMsg.setTitle(title);
                        richContentMsg.setContent(desc);
                        richContentMsg.setUrl(link);
                        richContentMsg.setImgUrl(imgUrl);
                        Message myMessage = new Message();
                        myMessage.setTargetId(groudArray.get(i).getId());
                        myMessage.setContent(richContentMsg);
                        myMessage.setConversationType(Conversation.ConversationType.GROUP);
                        Message temMsg = Message.obtain(myMessage.getTargetId(), myMessage.getConversationType(), myMessage.getContent());
                        sendMessage(temMsg);
                    }
                    if (content != null && !content.equals("")) {
                        TextMessage textMessage = TextMessage.obtain(content);
                        Message myMessage = new Message();
                        myMessage.setContent(textMessage);
                        myMessage.setTargetId(groudArray.get(i).getId());
                        myMessage.setConversationType(Conversation.ConversationType.GROUP);
                        Message temMsg = Message.obtain(myMessage.getTargetId(), myMessage.getConversationType(), myMessage.getContent());
                        sendMessage(temMsg);
                    }
                }
            }
        });
    }

    private void sendMessage(Message sendMsg) {
        RongIM.getInstance().sendMessage(sendMsg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Log.d("MessagePlugin", "success");
                // Once one success has opened a chat and finished, the other groups' successes open none.
                if (isFinishing()) {
                    return;
                }
                if (!isAllSend) {
                    AppUtils.startGroupChat(message.getTargetId(), message.getTargetId());
                    // 200 is the code GroupMessagePlugin treats as success.
                    setResult(200);
                    finish();
                } else {
                    // sendCount spans all groups, not just one. With groups A and B and both
                    // fields set, four sends start, and the second success to arrive, from either
                    // group, opens that message's chat and finishes.
                    sendCount++;
                    if (sendCount >= 2) {
                        AppUtils.startGroupChat(message.getTargetId(), message.getTargetId());
                        setResult(200);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("MessagePlugin", "fail");
                // 400 makes GroupMessagePlugin report a forwarding error. The first error finishes
                // the screen, and any success that arrives later returns at the isFinishing check.
                setResult(400);
                finish();
            }
        });
    }
}
