/*
 * Customizes public-service rich-content messages on top of the stock provider. bindView shows the
 * cover image only when its URL is non-blank. A tap opens the message URL in the in-app web view,
 * where isFullScreen, navColor and titleText query parameters can override the default title,
 * full-screen flag and bar color. A long press offers delete, forward, optional forward-to-group
 * and, under time and sender rules, recall.
 */
package io.rong.imkit.widget.provider;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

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
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.sight.R;

import java.util.ArrayList;
import java.util.Map;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class MyPublicServiceRichContentMessageProvider extends PublicServiceRichContentMessageProvider {
    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage data) {
        super.bindView(v, position, content, data);
        AsyncImageView imageView = (AsyncImageView) v.findViewById(R.id.rc_img);
        // The URL is trimmed before the check, so a whitespace-only image URL also hides the
        // image.
        if (TextUtils.isEmpty(content.getMessage().getImageUrl().trim())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setResource(content.getMessage().getImageUrl(), 0);
        }
    }

    @Override
    public void onItemClick(final View view, int position, PublicServiceRichContentMessage content, UIMessage data) {
        final String url = content.getMessage().getUrl();
        Map<String, String> params = UrlUtil.getParams(url);
        boolean isFullScreen = false;
        int color = view.getContext().getResources().getColor(com.talrira.im.R.color.layout_top_background);
        // Takes only the RGB part of the top-bar color as six hex digits, dropping alpha; for
        // example 0xFF3F51B5 becomes "#3F51B5".
        String navColor = String.format("#%06X", 0xFFFFFF & color);
        String titleText = "";
        // Overrides apply only when the URL text contains both parameter names and the parsed map
        // is non-empty. A URL carrying only titleText therefore keeps the default title.
        if (url.contains("isFullScreen") && url.contains("navColor") && !params.isEmpty()) {//url中包含了参数规则一致的参数
            String isFullScreenObj = params.get("isFullScreen");
            String navColorObj = params.get("navColor");
            String titleTextObj = params.get("titleText");
            if (!TextUtils.isEmpty(isFullScreenObj)) {
                // Only "1" turns full screen on; any other non-empty value turns it off.
                if (isFullScreenObj.equals("1")) {
                    isFullScreen = true;
                } else {
                    isFullScreen = false;
                }
            }

            if (!TextUtils.isEmpty(navColorObj)) {
                // The parameter is expected without a leading "#"; for example navColor=FF0000
                // becomes "#FF0000".
                navColor = "#" + navColorObj;
            }
            if (!TextUtils.isEmpty(titleTextObj)) {
                titleText = titleTextObj;
            }

        }
        CommonWebViewActivity.start(view.getContext(), url, titleText, isFullScreen, navColor);

    }

    @Override
    public void onItemLongClick(View view, final int position, final PublicServiceRichContentMessage content, final UIMessage data) {

        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        // Messages still sending, or whose send failed, are excluded from recall.
        boolean hasSent = !(data.getSentStatus().equals(Message.SentStatus.SENDING) || data.getSentStatus().equals(Message.SentStatus.FAILED));

        // When these resources are missing, recall stays disabled with an interval of -1.
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("PublicServiceCommandMessage", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        final String delete = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        final String forward = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward_to_group);
        ArrayList<String> builder = new ArrayList<String>();
        builder.add(delete);
        builder.add(forward);
        if (AppUtils.useForwardToGroup()) {
            builder.add(forwardToGroup);
        }
        final String recall = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);
        // Recall needs a sent message from the current user within the configured seconds,
        // converted to milliseconds. Customer-service and public-service conversations are
        // excluded.
        if (hasSent && enableMessageRecall && normalTime - data.getSentTime() <= messageRecallInterval * 1000 && data.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && !data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && !data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) && !data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            builder.add(recall);
        }
        // The listener captures this fixed array, so a tapped index always maps to the label shown
        // at that position.
        final String[] items = builder.toArray(new String[0]);
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                String item = items[which];
                // Actions are chosen by comparing the tapped label against the localized strings
                // loaded above.
                if (delete.equals(item)) {
                    RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
                } else if (recall.equals(item)) {
                    RongIM.getInstance().recallMessage(data.getMessage());
                } else if (forward.equals(item)) {
                    ChooseContactActivity.startForwardMessage(view.getContext(), data.getMessage());
                } else if (forwardToGroup.equals(item)) {
                    GroupListActivity.startForwardMessage(view.getContext(), data.getMessage());
                }
            }
        }).show();
    }


}
