// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws voice messages
// and plays them on tap.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    private final Context context;

    public VoiceMessageItemProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return ItemViews.text(context, 16);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ItemViews.bubble(v, message);
        ((TextView) v).setText("\u25B6 " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        AudioPlayManager player = AudioPlayManager.getInstance();
        if (player.isPlaying(content.getUri())) {
            player.stopPlay();
        } else {
            player.startPlay(context, content.getUri());
        }
    }
}
