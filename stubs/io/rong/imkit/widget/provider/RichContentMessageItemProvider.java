// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws link cards
// (title, text, picture); a tap opens the link.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.ResourceIds;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class, showReadState = true)
public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    private static final class Holder {
        TextView title;
        TextView content;
        AsyncImageView image;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        Holder holder = new Holder();
        holder.title = ItemViews.text(context, 16);
        holder.title.setId(ResourceIds.id(context, "rc_title"));
        holder.title.setMaxWidth(ItemViews.dp(context, 240));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        holder.content = ItemViews.text(context, 13);
        holder.content.setId(ResourceIds.id(context, "rc_content"));
        holder.content.setMaxWidth(ItemViews.dp(context, 190));
        holder.image = new AsyncImageView(context);
        holder.image.setId(ResourceIds.id(context, "rc_img"));
        int size = ItemViews.dp(context, 48);
        body.addView(holder.content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        body.addView(holder.image, new LinearLayout.LayoutParams(size, size));
        card.addView(holder.title);
        card.addView(body);
        card.setTag(holder);
        card.setMinimumWidth(ItemViews.dp(context, 240));
        return card;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        ItemViews.bubble(v, message);
        Holder holder = (Holder) v.getTag();
        holder.title.setText(content.getTitle());
        holder.content.setText(content.getContent());
        holder.image.setResource(content.getImgUrl(), 0);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return new SpannableString("[链接] " + (data.getTitle() == null ? "" : data.getTitle()));
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener == null || !listener.onMessageLinkClick(view.getContext(), content.getUrl())) {
            ItemViews.view(view.getContext(), content.getUrl(), null);
        }
    }
}
