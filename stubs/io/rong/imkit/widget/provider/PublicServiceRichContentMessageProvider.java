// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws a public service
// article (title, picture, digest); a tap opens its link.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.ResourceIds;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.RichContentItem;
import io.rong.message.PublicServiceRichContentMessage;

@ProviderTag(messageContent = PublicServiceRichContentMessage.class, centerInHorizontal = true, showPortrait = false)
public class PublicServiceRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceRichContentMessage> {

    private static final class Holder {
        TextView title;
        AsyncImageView image;
        TextView digest;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        Holder holder = new Holder();
        holder.title = ItemViews.text(context, 17);
        holder.title.setId(ResourceIds.id(context, "rc_title"));
        holder.image = new AsyncImageView(context);
        holder.image.setId(ResourceIds.id(context, "rc_img"));
        holder.image.setAdjustViewBounds(true);
        holder.image.setMaxHeight(ItemViews.dp(context, 160));
        holder.digest = ItemViews.text(context, 13);
        holder.digest.setId(ResourceIds.id(context, "rc_content"));
        card.addView(holder.title);
        card.addView(holder.image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        card.addView(holder.digest);
        card.setMinimumWidth(ItemViews.dp(context, 260));
        card.setTag(holder);
        return card;
    }

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage message) {
        ItemViews.bubble(v, null);
        Holder holder = (Holder) v.getTag();
        RichContentItem item = content.getMessage();
        holder.title.setText(item == null ? "" : item.getTitle());
        holder.digest.setText(item == null ? "" : item.getDigest());
        if (item == null || TextUtils.isEmpty(item.getImageUrl().trim())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setResource(item.getImageUrl(), 0);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        RichContentItem item = data.getMessage();
        return new SpannableString(item == null || item.getTitle() == null ? "" : item.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        if (content.getMessage() != null) {
            ItemViews.view(view.getContext(), content.getMessage().getUrl(), null);
        }
    }
}
