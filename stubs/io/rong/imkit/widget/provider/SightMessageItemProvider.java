// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws short video
// messages; a tap plays the video in a player app.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.SightMessage;

@ProviderTag(messageContent = SightMessage.class, showReadState = true)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return ItemViews.text(context, 16);
    }

    @Override
    public void bindView(View v, int position, SightMessage content, UIMessage message) {
        ItemViews.bubble(v, message);
        ((TextView) v).setText("\u25B6 视频 " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message) {
        Uri uri = content.getLocalPath() != null ? content.getLocalPath() : content.getMediaUrl();
        ItemViews.view(view.getContext(), uri == null ? null : uri.toString(), "video/*");
    }
}
