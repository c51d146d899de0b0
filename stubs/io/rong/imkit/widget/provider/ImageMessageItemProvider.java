// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws image messages;
// a tap opens the picture in a viewer app.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.ResourceIds;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        AsyncImageView view = new AsyncImageView(context);
        view.setId(ResourceIds.id(context, "rc_img"));
        view.setAdjustViewBounds(true);
        view.setMaxWidth(ItemViews.dp(context, 160));
        view.setMaxHeight(ItemViews.dp(context, 160));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        ((AsyncImageView) v).setResource(picture(content, true));
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Uri uri = picture(content, false);
        ItemViews.view(view.getContext(), uri == null ? null : uri.toString(), "image/*");
    }

    /** The thumbnail (or, for the full picture, the local file) falling back to the others. */
    private static Uri picture(ImageMessage content, boolean thumbnail) {
        Uri first = thumbnail ? content.getThumUri() : content.getLocalUri();
        if (first != null) {
            return first;
        }
        if (content.getLocalUri() != null) {
            return content.getLocalUri();
        }
        return content.getRemoteUri() != null ? content.getRemoteUri() : content.getThumUri();
    }
}
