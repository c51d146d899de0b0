package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

/**
 * Replaces the stock voice provider so the long-press menu offers delete, forward, forward to
 * group and recall.
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class MyVoiceMessageItemProvider extends VoiceMessageItemProvider {

    public MyVoiceMessageItemProvider(Context context) {
        super(context);
    }

    @Override
    public void onItemLongClick(View view, int position, VoiceMessage content, UIMessage message) {
        MessageMenu.show(view, message, null);
    }
}
