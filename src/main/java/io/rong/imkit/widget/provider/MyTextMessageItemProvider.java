package io.rong.imkit.widget.provider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

/**
 * Replaces the stock text provider so the long-press menu offers copy, delete, forward, forward
 * to group and recall.
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

    @Override
    public void onItemLongClick(View view, int position, TextMessage content, UIMessage message) {
        MessageMenu.show(view, message, content.getContent() == null ? "" : content.getContent());
    }
}
