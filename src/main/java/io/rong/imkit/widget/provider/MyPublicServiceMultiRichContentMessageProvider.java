package io.rong.imkit.widget.provider;

import android.text.TextUtils;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.util.UrlUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.RichContentItem;
import io.rong.message.PublicServiceMultiRichContentMessage;

import java.util.Map;

/**
 * Replaces the stock multi-article provider: a tap opens the first article in the app's web view
 * (with the URL-driven options of MyPublicServiceRichContentMessageProvider), and the long-press
 * menu offers delete, forward, forward to group and recall.
 */
@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, centerInHorizontal = true, showPortrait = false)
public class MyPublicServiceMultiRichContentMessageProvider extends PublicServiceMultiRichContentMessageProvider {

    @Override
    public void onItemClick(View view, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        if (content.getMessages() == null || content.getMessages().isEmpty()) {
            return;
        }
        RichContentItem item = content.getMessages().get(0);
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = UrlUtil.getParams(url);
        boolean isFullScreen = false;
        // The default bar colour is the theme colour without alpha, e.g. 0xFF3F51B5 -> "#3F51B5".
        int color = view.getContext().getResources().getColor(R.color.layout_top_background);
        String navColor = String.format("#%06X", 0xFFFFFF & color);
        String titleText = "";
        // The URL overrides the defaults only when it carries both isFullScreen and navColor.
        if (url.contains("isFullScreen") && url.contains("navColor") && !params.isEmpty()) {
            String isFullScreenObj = params.get("isFullScreen");
            String navColorObj = params.get("navColor");
            String titleTextObj = params.get("titleText");
            if (!TextUtils.isEmpty(isFullScreenObj)) {
                isFullScreen = isFullScreenObj.equals("1");
            }
            if (!TextUtils.isEmpty(navColorObj)) {
                navColor = "#" + navColorObj;
            }
            if (!TextUtils.isEmpty(titleTextObj)) {
                titleText = titleTextObj;
            }
        }
        CommonWebViewActivity.start(view.getContext(), url, titleText, isFullScreen, navColor);
    }

    @Override
    public void onItemLongClick(View view, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        MessageMenu.show(view, message, null);
    }
}
