/*
 * Handles taps on rich-content link cards in a conversation. A tap parses the card's URL query and
 * opens the URL in the in-app web view, with full-screen mode, navigation-bar color and title
 * optionally taken from that query. A long press builds a popup menu of delete, forward, an
 * optional forward-to-group and, when allowed, recall. Only these two click handlers are replaced;
 * drawing the card is inherited from RichContentMessageItemProvider. Menu choices are matched back
 * to their actions by label text.
 */
package io.rong.imkit.widget.provider;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.util.UrlUtil;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Map;

@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class MyRichContentMessageProvider extends RichContentMessageItemProvider {
    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        String url = content.getUrl();
        // 获取url参数
        Map<String, String> params = UrlUtil.getParams(url);
        // Get default color for webview.
        boolean isFullScreen = false;;
        // Defaults come from the app's top-bar color. Masking with 0xFFFFFF drops the alpha byte
        // so the format yields exactly six hex digits, e.g. 0xFF3A7BD5 becomes #3A7BD5.
        int color = view.getContext().getResources().getColor(R.color.layout_top_background);
        String navColor = String.format("#%06X", 0xFFFFFF & color);;
        String titleText = "";
        // Query overrides apply only when the URL text contains both isFullScreen and navColor and
        // parsing found parameters. For example, ?isFullScreen=1&navColor=000000&titleText=Hi
        // gives full screen, #000000 and the title Hi, while a URL carrying only titleText keeps
        // every default.
        if (url.contains("isFullScreen") && url.contains("navColor") && !params.isEmpty()) {
            String isFullScreenObj = params.get("isFullScreen");
            String navColorObj = params.get("navColor");
            String titleTextObj = params.get("titleText");
            if (!TextUtils.isEmpty(isFullScreenObj)) {
                // Only the exact value 1 turns full screen on; any other non-empty value turns it
                // off.
                if (isFullScreenObj.equals("1")) {
                    isFullScreen = true;
                } else {
                    isFullScreen = false;
                }
            }
            if (!TextUtils.isEmpty(navColorObj)) {
                // The parameter is expected without its leading #, which is added here.
                navColor = "#"+navColorObj;
            }
            if (!TextUtils.isEmpty(titleTextObj)) {
                titleText = titleTextObj;
            }
        }
        // When no title was supplied, an empty title is passed.
        CommonWebViewActivity.start(view.getContext(), url, titleText, isFullScreen, navColor);
    }

    @Override
    public void onItemLongClick(View view, final int position, RichContentMessage content, final UIMessage message) {
        // The local clock is shifted by RongIM's delta before it is compared with the message's
        // sent time below.
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        boolean hasSent = true;

        // Messages that are still sending or that failed are never offered for recall.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) || message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            hasSent = false;
        }

        // If a recall resource is missing, the error is logged and the defaults stay in place.
        // Recall then stays disabled, or, when only the interval is missing, -1 shrinks the window
        // to a negative span that an already-sent message cannot normally meet.
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(io.rong.sight.R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(io.rong.sight.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {

            RLog.e("PublicServiceCommandMessage",
                    "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        final String delete = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_delete);
        final String forward = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward_to_group);
        ArrayList<String> builder = new ArrayList<>();
        builder.add(delete);
        builder.add(forward);
        boolean useForwardToGroup = AppUtils.useForwardToGroup();
        if (useForwardToGroup) {
            builder.add(forwardToGroup);
        }
        final String recall = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_recall);
        // The interval resource is in seconds and the elapsed time is in milliseconds. With an
        // interval of 120, a message sent 90000 ms ago passes (90000 <= 120000) and one sent
        // 130000 ms ago does not. Recall is further limited to the current user's own messages
        // outside customer-service and public-service conversations.
        if (hasSent && enableMessageRecall && ( normalTime - message.getSentTime() <= messageRecallInterval * 1000 )) {
            if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                if (!message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                        && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                        && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
                    builder.add(recall);
                }
            }
        }

        final String[] items = builder.toArray(new String[0]);
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Choices are resolved by label rather than index because the list length varies:
                // without forward-to-group, recall sits at index 2 instead of 3.
                String item = items[which];
                if (delete.equals(item)) {
                    // With a null callback, the result of the deletion is not observed here.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(item)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(item)) {
                    ChooseContactActivity.startForwardMessage(view.getContext(), message.getMessage());
                } else if (forwardToGroup.equals(item)) {
                    GroupListActivity.startForwardMessage(view.getContext(), message.getMessage());
                }
            }
        }).show();
    }
}
