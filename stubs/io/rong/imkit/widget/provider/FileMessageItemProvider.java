// Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider, not served by any registry): draws file messages
// (type icon, name, size and a "download list" link); a tap opens the file preview screen.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.ResourceIds;
import io.rong.message.FileMessage;

@ProviderTag(messageContent = FileMessage.class, showReadState = true)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    private static final class Holder {
        ImageView icon;
        TextView name;
        TextView size;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Holder holder = new Holder();
        holder.icon = new ImageView(context);
        holder.icon.setId(ResourceIds.id(context, "rc_msg_iv_file_type_image"));
        int icon = ItemViews.dp(context, 40);
        row.addView(holder.icon, new LinearLayout.LayoutParams(icon, icon));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(ItemViews.dp(context, 8), 0, 0, 0);
        holder.name = ItemViews.text(context, 15);
        holder.name.setMaxWidth(ItemViews.dp(context, 200));
        holder.size = ItemViews.text(context, 12);
        TextView downloads = ItemViews.text(context, 12);
        downloads.setId(ResourceIds.id(context, "rc_download"));
        downloads.setText("下载记录");
        downloads.setTextColor(0xFF1E88E5);
        texts.addView(holder.name);
        texts.addView(holder.size);
        texts.addView(downloads);
        row.addView(texts);
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        ItemViews.bubble(v, message);
        Holder holder = (Holder) v.getTag();
        holder.icon.setImageResource(FileTypeUtils.getInstance().fileTypeImageId(content.getName()));
        holder.name.setText(content.getName());
        holder.size.setText(FileTypeUtils.getInstance().formatFileSize(content.getSize()));
    }

    @Override
    public Spannable getContentSummary(FileMessage data) {
        return new SpannableString("[文件] " + (data.getName() == null ? "" : data.getName()));
    }

    /** Opens {@link FilePreviewActivity} with the extra "FileMessage". */
    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), FilePreviewActivity.class);
        intent.putExtra("FileMessage", content);
        view.getContext().startActivity(intent);
    }
}
