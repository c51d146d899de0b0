package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.sight.R;

import java.util.ArrayList;

/**
 * The long-press menu of the app's message providers: [copy], delete, forward, [forward to
 * group], [recall], with the same rules as the other My*Provider classes.
 */
final class MessageMenu {
    private static final String TAG = "MessageMenu";

    private MessageMenu() {
    }

    /**
     * @param copyText text put on the clipboard by the "复制" entry; null leaves the entry out
     */
    static void show(final View view, final UIMessage message, final String copyText) {
        final Context context = view.getContext();
        // Local time minus the server offset is the clock the sent time is compared with.
        long normalTime = System.currentTimeMillis() - RongIM.getInstance().getDeltaTime();
        boolean enableMessageRecall = false;
        // If the recall resources are missing, recall stays off and the interval stays -1.
        int messageRecallInterval = -1;
        boolean hasSent = !(message.getSentStatus().equals(Message.SentStatus.SENDING)
                || message.getSentStatus().equals(Message.SentStatus.FAILED));
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e(TAG, "rc_message_recall_interval not configure in rc_config.xml");
        }

        final String copy = "复制";
        final String delete = context.getResources().getString(R.string.rc_dialog_item_message_delete);
        final String forward = context.getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = context.getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward_to_group);
        final String recall = context.getResources().getString(R.string.rc_dialog_item_message_recall);
        ArrayList<String> builder = new ArrayList<>();
        if (copyText != null) {
            builder.add(copy);
        }
        builder.add(delete);
        builder.add(forward);
        if (AppUtils.useForwardToGroup()) {
            builder.add(forwardToGroup);
        }
        // Recall: the current user's own sent message, within the interval (seconds), outside
        // customer and public service chats.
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
        OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Matched by label, since the optional entries shift the positions.
                String choose = items[which];
                if (copyText != null && copy.equals(choose)) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", copyText));
                } else if (delete.equals(choose)) {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(choose)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(choose)) {
                    ChooseContactActivity.startForwardMessage(context, message.getMessage());
                } else if (forwardToGroup.equals(choose)) {
                    GroupListActivity.startForwardMessage(context, message.getMessage());
                }
            }
        }).show();
    }
}
