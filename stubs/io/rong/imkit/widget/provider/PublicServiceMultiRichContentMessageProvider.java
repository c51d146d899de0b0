// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws several public
// service articles as a list of titles; a tap on a title opens its link.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.RichContentItem;
import io.rong.message.PublicServiceMultiRichContentMessage;

@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, centerInHorizontal = true, showPortrait = false)
public class PublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setMinimumWidth(ItemViews.dp(context, 260));
        return list;
    }

    @Override
    public void bindView(View v, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        ItemViews.bubble(v, null);
        LinearLayout list = (LinearLayout) v;
        list.removeAllViews();
        for (final RichContentItem item : content.getMessages()) {
            TextView title = ItemViews.text(v.getContext(), 15);
            title.setText(item.getTitle());
            title.setPadding(0, ItemViews.dp(v.getContext(), 4), 0, ItemViews.dp(v.getContext(), 4));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViews.view(view.getContext(), item.getUrl(), null);
                }
            });
            list.addView(title);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage data) {
        List<RichContentItem> items = data.getMessages();
        return new SpannableString(items.isEmpty() || items.get(0).getTitle() == null ? "" : items.get(0).getTitle());
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        if (!content.getMessages().isEmpty()) {
            ItemViews.view(view.getContext(), content.getMessages().get(0).getUrl(), null);
        }
    }
}
