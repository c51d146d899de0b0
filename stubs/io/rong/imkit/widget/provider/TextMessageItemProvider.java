// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws text messages;
// a tap on a message with a web link hands the link to the app's conversation behaviour listener.
package io.rong.imkit.widget.provider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.regex.Matcher;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utils.ResourceIds;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = ItemViews.text(context, 16);
        view.setId(ResourceIds.id(context, "rc_text"));
        view.setMaxWidth(ItemViews.dp(context, 260));
        return view;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        ItemViews.bubble(v, message);
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        if (content.getContent() == null) {
            return;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(content.getContent());
        if (matcher.find()) {
            String link = matcher.group();
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener == null || !listener.onMessageLinkClick(view.getContext(), link)) {
                ItemViews.view(view.getContext(), link.contains("://") ? link : "http://" + link, null);
            }
        }
    }

    /** Offers to copy or delete the message. */
    @Override
    public void onItemLongClick(final View view, int position, final TextMessage content, final UIMessage message) {
        OptionsPopupDialog.newInstance(view.getContext(), new String[]{"复制", "删除"})
                .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) view.getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("text", content.getContent()));
                        } else {
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                        }
                    }
                }).show();
    }
}
