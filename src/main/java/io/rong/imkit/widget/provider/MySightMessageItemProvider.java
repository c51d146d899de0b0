package io.rong.imkit.widget.provider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.SightMessage;

/**
 * Replaces the stock short-video provider so the long-press menu offers delete, forward, forward
 * to group and recall.
 */
@ProviderTag(messageContent = SightMessage.class, showReadState = true)
public class MySightMessageItemProvider extends SightMessageItemProvider {

    @Override
    public void onItemLongClick(View view, int position, SightMessage content, UIMessage message) {
        MessageMenu.show(view, message, null);
    }
}
