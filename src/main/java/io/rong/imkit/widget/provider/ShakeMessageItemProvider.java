/*
 * Renders a shake notification as a centered line of text with no portrait, made from the sender
 * name in the message followed by a fixed phrase saying a window shake was sent. The same text
 * serves as the conversation-list summary. Taps and long presses do nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.ShakeMessage;
import io.rong.sight.R;

@ProviderTag(centerInHorizontal = true, messageContent = ShakeMessage.class, showPortrait = false, showReadState = true, showSummaryWithName = false)
public class ShakeMessageItemProvider extends IContainerItemProvider.MessageProvider<ShakeMessage> {
    public ShakeMessageItemProvider() {
    }

    public View newView(Context context, ViewGroup group) {
        // Reuses the SDK's discussion-notification layout, which supplies the rc_msg text view
        // that bindView fills.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_discussion_notification_message, (ViewGroup) null);
        ShakeMessageItemProvider.ViewHolder viewHolder = new ShakeMessageItemProvider.ViewHolder();
        viewHolder.message = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(viewHolder);
        return view;
    }

    public void bindView(View view, int i, ShakeMessage data, UIMessage message) {
        ShakeMessageItemProvider.ViewHolder viewHolder = (ShakeMessageItemProvider.ViewHolder) view.getTag();
        // The name is concatenated with a fixed Chinese phrase; by Java string concatenation, a
        // null name appears as the word null.
        viewHolder.message.setText(data.getName() + "给您发送了一个窗口抖动");
    }

    public Spannable getContentSummary(ShakeMessage data) {
        return new SpannableString(data.getName() + "给您发送了一个窗口抖动");
    }

    /**
     * Both handlers are empty, so this message has no tap action and no long-press menu.
     */
    public void onItemClick(View view, int position, ShakeMessage shakeMessage, UIMessage uiMessage) {

    }

    public void onItemLongClick(View view, int position, ShakeMessage shakeMessage, UIMessage uiMessage) {

    }

    private static class ViewHolder {
        TextView message;

        private ViewHolder() {
        }
    }
}
