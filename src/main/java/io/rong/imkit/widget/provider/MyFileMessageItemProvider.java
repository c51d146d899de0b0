/*
 * Extends the standard file message item so that a tap opens MyFilePreviewActivity, flagging files
 * under 5 MB for automatic download, and group file items link to a download list for that
 * message. bindView lets the base class fill the layout, then swaps in this app's file type icon.
 * Long press offers delete, forward, optional forward to group and time-limited recall, chosen by
 * label.
 */
package io.rong.imkit.widget.provider;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.im.ui.FileDownListActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.MyFilePreviewActivity;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utils.MyFileTypeUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.sight.R;

import java.util.ArrayList;

@ProviderTag(messageContent = FileMessage.class, showReadState = true)
public class MyFileMessageItemProvider extends FileMessageItemProvider {

    public static final String TAG="MyFileMessageItemPro";
    @Override
    public void onItemClick(View view, int position, final FileMessage content, final UIMessage message) {
        boolean autoDownLoad;
        // 5 * 1024 * 1024 is 5,242,880 bytes; a 3 MB file gives true and the preview starts
        // downloading at once, while exactly 5 MB or more waits for the user.
        if(content.getSize() < 5 * 1024 * 1024)//大于5M，不自动下载
               autoDownLoad=true;
        else
               autoDownLoad=false;
        Intent intent = new Intent(view.getContext(), MyFilePreviewActivity.class);
        // These keys must match the names MyFilePreviewActivity reads exactly; a mismatch gives it
        // null, 0 or false.
        intent.putExtra("messageUId",message.getUId());
        intent.putExtra("sentTime",message.getSentTime());
        intent.putExtra("TargetId",message.getTargetId());
        intent.putExtra("ConversationType",message.getConversationType());
        // FileMessage is required there, since the preview calls getName on it immediately.
        intent.putExtra("FileMessage", content);
        intent.putExtra("Message", message.getMessage());
        intent.putExtra("Progress", message.getProgress());
        intent.putExtra("IsOutoDownLoad",autoDownLoad);
        view.getContext().startActivity(intent);
    }
    @Override
    public void bindView(View v, int position, FileMessage content, final UIMessage message) {
        // The base binding runs first, so the icon set below replaces whatever it chose.
        super.bindView(v, position, content, message);

        ImageView fileTypeImage = (ImageView) v.findViewById(R.id.rc_msg_iv_file_type_image);
        fileTypeImage.setImageResource(MyFileTypeUtils.getInstance().fileTypeImageId(content.getName()));

        TextView downlist=(TextView) v.findViewById(com.talrira.im.R.id.rc_download);
        // Private chats hide the download list link.
        if (message.getConversationType()== Conversation.ConversationType.PRIVATE){
            downlist.setVisibility(View.GONE);
        }
        downlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download list is keyed by the message's UId, the same value the preview
                // reports to the I3 API for group downloads.
                Intent intent = new Intent(view.getContext(), FileDownListActivity.class);
                intent.putExtra("messageUId",message.getUId());
                view.getContext().startActivity(intent);
            }
        });
    }
    @Override
    public void onItemLongClick(View view, int i, FileMessage fileMessage, UIMessage uiMessage) {
        final UIMessage message = uiMessage;
        final long deltaTime = RongIM.getInstance().getDeltaTime();
        // The SDK delta time corrects the local clock so it can be compared with the message's
        // sent time in the recall check.
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        // These defaults keep recall off when the config values are missing: false disables it,
        // and -1 gives a -1000 ms window the time check cannot pass.
        int messageRecallInterval = -1;
        boolean hasSent = !(message.getSentStatus().equals(Message.SentStatus.SENDING)
                || message.getSentStatus().equals(Message.SentStatus.FAILED));
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        final String delete = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        final String forward = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward_to_group);
        final String recall = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);
        ArrayList<String> builder = new ArrayList<>();
        builder.add(delete);
        builder.add(forward);
        // The optional forward-to-group item shifts later positions, which is why the click
        // handler matches by label.
        if(AppUtils.useForwardToGroup()){
            builder.add(forwardToGroup);
        }
        // Example: with an interval of 60, a message of the current user sent 45 s ago passes
        // 45000 <= 60000 and gets recall; customer and public service chats never do.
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
                String choose = items[which];
                if (delete.equals(choose)) {
                    // Deletes by local message ID with no callback; recall and both forwards take
                    // the full Message.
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
}
