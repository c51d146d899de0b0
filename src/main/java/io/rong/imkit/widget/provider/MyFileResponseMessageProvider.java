/*
 * Shows a centered notice, with no portrait, for file-receipt messages in the chat list. newView
 * inflates the item layout and stores a ViewHolder with its single TextView as the view's tag.
 * bindView reads that tag back and fills the text from the file name, size and a sent time
 * formatted by getDate. The conversation list always shows one fixed summary for this message
 * type, and taps and long presses do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.im.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.FileResponseMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

@ProviderTag(messageContent = FileResponseMessage.class, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class MyFileResponseMessageProvider extends IContainerItemProvider.MessageProvider<FileResponseMessage> {


    public MyFileResponseMessageProvider() {
        super();
    }

    @Override
    public void bindView(View v, int position, FileResponseMessage content, UIMessage data) {
        String size = content.getSize();
        // The cast relies on the view having come from newView, which is where the tag is set.
        ViewHolder holder = (ViewHolder) v.getTag();

        // An outgoing receipt shows its notice once and is then deleted from the local store
        // during binding. In a private chat an incoming receipt is only shown. In a group chat it
        // is deleted and its text is cleared.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setText("您在" + getDate(data.getSentTime()) + "已成功接收文件" + "\"" + content.getName() + "\"(" + size + ").");
            RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
        } else {
            if (data.getConversationType() == Conversation.ConversationType.PRIVATE) {
                holder.message.setText("对方在" + getDate(data.getSentTime()) + "已成功接收文件" + "\"" + content.getName() + "\"(" + size + ").");
            }
            // An incoming receipt in any conversation type other than private or group matches
            // neither check, so its text is left as it was.
            if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                holder.message.setText("");
                RongIM.getInstance().deleteMessages(new int[]{data.getMessageId()}, null);
            }
        }

    }

    @Override
    public Spannable getContentSummary(FileResponseMessage data) {
        // The summary is constant and ignores the message's name and size.
        return new SpannableString("文件已接收");
    }


    /**
     * Taps and long presses are deliberately no-ops for this message type.
     */
    @Override
    public void onItemClick(View v, int position, FileResponseMessage content, UIMessage data) {

    }

    @Override
    public void onItemLongClick(View view, int position, FileResponseMessage content, UIMessage message) {


    }


    @Override
    public View newView(Context context, ViewGroup group) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.rc_item_discussion_fileresponse_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(io.rong.sight.R.id.rc_msg);
        view.setTag(holder);

        return view;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone as "yyyy-MM-dd HH:mm"; for
     * example 0 in a UTC zone gives "1970-01-01 00:00". If formatting throws, the empty string is
     * returned.
     */
    private String getDate(long dateStr) {
        SimpleDateFormat sdf;
        String strs = "";
        Date date = new Date(dateStr);
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            strs = sdf.format(date);
            System.out.println(strs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * Caches the item's TextView so binding skips the view lookup.
     */
    private static class ViewHolder {
        TextView message;
    }
}
