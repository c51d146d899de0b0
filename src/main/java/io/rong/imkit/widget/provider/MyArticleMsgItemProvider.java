/*
 * Displays ArticleMsg topic shares as a bubble with a title, a fixed topic label and an optional
 * image, and opens the topic page in a web view on tap. Long press offers delete, forward and
 * recall. newView inflates the layout and keeps its views in a ViewHolder on the view's tag, which
 * bindView reads back on every bind. The long-press menu is built as a list of labels, and the
 * chosen label, not its position, picks the action.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.message.ArticleMsg;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示自定义会话界面消息以及自定义消息的内容
 * <p/>
 * 该类服务于 ArticleMsg ,所以 @ProviderTag 中的 messageContent 即为ArticleMsg 的类名。
 */

@ProviderTag(messageContent = ArticleMsg.class, showReadState = true)
public class MyArticleMsgItemProvider extends IContainerItemProvider.MessageProvider<ArticleMsg> {

    private static final String TAG = "MyArticleMsgItemProvider";

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_article_message, null);
        ViewHolder holder = new ViewHolder();
        holder.pool = (LinearLayout) view.findViewById(R.id.rc_msg_layout);
        holder.title = (TextView) view.findViewById(R.id.rc_msg_title);
        holder.discribe = (TextView) view.findViewById(R.id.rc_msg_discribe);
        holder.icon = (AsyncImageView) view.findViewById(R.id.rc_msg_img);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, ArticleMsg shareMsg, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent messages use the right-hand bubble and received ones the left, so each bind resets
        // the background.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.pool.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.pool.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_left_file);
        }
        holder.title.setText(shareMsg.getContent());
        // The description is always the fixed label for topic.
        holder.discribe.setText("话题");
        // getImguri holds a JSON string, and only its url field names the image. For
        // {"url":"a.png"} the icon loads a.png, while a blank value, {} or malformed JSON leaves
        // imgurl empty and hides the icon.
        String imgurl = "";
        try {
            if (shareMsg.getImguri() != null && !shareMsg.getImguri().trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(shareMsg.getImguri());
                if (jsonObject.has("url")) {
                    imgurl = jsonObject.getString("url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (imgurl.trim().isEmpty()) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setResource(imgurl, 0);
        }
    }

    @Override
    public Spannable getContentSummary(ArticleMsg shareMsg) {
        // Appending an empty string turns a null content into the text null rather than passing
        // null on.
        return new SpannableString(shareMsg.getContent() + "");
    }

    @Override
    public void onItemClick(View view, int i, ArticleMsg shareMsg, UIMessage message) {
        // The view's context must be a ConversationActivity, since its mTargetId is used as the
        // group ID; any other context throws ClassCastException.
        ConversationActivity conversationActivity = (ConversationActivity) view.getContext();
        // For article 42 and target g1 this gives BASE_H5_URL followed by
        // topic/index.html#/TopicDetails/42?usertoken=...&groupid=g1, with the current user token
        // inserted.
        final String url = String.format("%stopic/index.html#/TopicDetails/%s?usertoken=%s&groupid=%s"
                , AppUtils.BASE_H5_URL, shareMsg.getArticleId(), AppUtils.getTokenInfo().getUserToken(), conversationActivity.mTargetId);
        CommonWebViewActivity.start(MyApplication.getAppContext(), url, "", true);
    }

    @Override
    public void onItemLongClick(View view, int i, ArticleMsg textMessage, UIMessage uiMessage) {
        final UIMessage message = uiMessage;
        // Local time minus the SDK delta time is compared with the message's sent time to decide
        // whether recall is still allowed.
        final long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        // If the config lookups throw, recall stays disabled; a -1 interval gives a -1000 ms
        // limit, so the time check also fails.
        int messageRecallInterval = -1;
        // Messages still sending or failed cannot be recalled.
        boolean hasSent = !(message.getSentStatus().equals(Message.SentStatus.SENDING)
                || message.getSentStatus().equals(Message.SentStatus.FAILED));
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(io.rong.sight.R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(io.rong.sight.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e(TAG, "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        final String delete = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_delete);
        final String forward = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward_to_group);
        final String recall = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_recall);
        ArrayList<String> builder = new ArrayList<>();
        builder.add(delete);
        builder.add(forward);
        // The forward-to-group entry appears only when AppUtils enables it, so menu positions
        // vary.
        if (AppUtils.useForwardToGroup()) {
            builder.add(forwardToGroup);
        }
        // Recall is offered only for the user's own sent message within the configured window, and
        // not in customer or public service chats. With an interval of 120, a message sent 90 s
        // ago gives 90000 <= 120000 and is recallable, while one sent 150 s ago is not.
        if (hasSent
                && enableMessageRecall
                && (normalTime - message.getSentTime()) <= (messageRecallInterval * 1000)
                && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            builder.add(recall);
        }
        final String[] items = builder.toArray(new String[0]);

        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Matching by label keeps each action right whichever optional items were added.
                String choose = items[which];
                if (delete.equals(choose)) {
                    // Deletion passes no callback, so its result is not observed.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(choose)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(choose)) {
                    ChooseContactActivity.startForwardMessage(view.getContext(), message.getMessage());
                } else if (forwardToGroup.equals(choose)) {
                    GroupListActivity.startForwardMessage(view.getContext(), message.getMessage());
                }

            }
        }).show();
    }

    private static class ViewHolder {
        LinearLayout pool;
        TextView title;
        TextView discribe;
        AsyncImageView icon;
    }

    /**
     * Display options are built on the first getDisplay call and then shared by every caller: a
     * placeholder for loading, empty and failed images, memory and disk caching, and power-of-two
     * sampling.
     */
    private static DisplayImageOptions options;

    public static DisplayImageOptions getDisplay() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.rc_richcontentmsg_placeholder)
                    .showImageForEmptyUri(R.drawable.rc_richcontentmsg_placeholder)
                    .showImageOnFail(R.drawable.rc_richcontentmsg_placeholder)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }
        return options;
    }

}
