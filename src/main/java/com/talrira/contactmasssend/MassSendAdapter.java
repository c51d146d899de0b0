/*
 * Renders saved mass-send records as a list. Each row shows the receiver count and names, a
 * chat-style bubble for the stored content, and a resend button. Each record is turned into an IM
 * UIMessage, and the class of its content picks a message provider from RongContext. That provider
 * inflates and binds the bubble inside the row's ProviderContainerView. Long-pressing the row or
 * the bubble asks for confirmation, then deletes the record through ContactMessageManagerImpl and
 * removes it from the list.
 */
package com.talrira.contactmasssend;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrira.im.R;
import com.talrira.im.helper.HViewHolder;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

/**
 * Each row is inflated from item_mass_send and bound to its MassSendModel by convert.
 */
public class MassSendAdapter extends BaseQuickAdapter<MassSendModel, BaseViewHolder> {
    public MassSendAdapter(List<MassSendModel> data) {
        super(R.layout.item_mass_send, data);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final MassSendModel item) {

        View itemView = helper.itemView;
        // For unames "A,B,C" the text reads "3位收信人", then "A, B, C" on the next line; an empty
        // string still splits into one entry, so it shows a count of 1.
        final TextView receiversView = HViewHolder.getTextView(itemView, R.id.receivers);
        // Receiver count followed by the comma-separated receiver names
        receiversView.setText(String.format("%s位收信人\n%s", item.getUnames().split(",").length, TextUtils.join(", ", item.getUnames().split(","))));
        ProviderContainerView contentView = HViewHolder.get(itemView, R.id.rc_content);

        // Content and provider are rebuilt on every bind, so a reused row shows this item's bubble
        // rather than the previous one's.
        final UIMessage uiMessage = getUIMessage(item);
        final IContainerItemProvider.MessageProvider provider = getProvider(uiMessage);
        final View providerView = contentView.inflate(provider);
        // The position is read here at bind time; the handlers below read
        // helper.getAdapterPosition() again when they fire, so they see the row's current
        // position.
        provider.bindView(providerView, helper.getAdapterPosition(), uiMessage);
        // Only voice bubbles get a tap handler, which forwards the tap to the provider's
        // onItemClick with the bound view and message.
        if (provider instanceof VoiceMessageItemProvider) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(providerView, helper.getAdapterPosition(), uiMessage.getContent(), uiMessage);
                }
            });
        }
        // Returning true marks the long press as handled; the row outside the bubble gets the same
        // dialog through its own listener below.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelDialog(v.getContext(), helper.getAdapterPosition(), item);
                return true;
            }
        });
        HViewHolder.getTextView(itemView, R.id.send_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the compose screen with this record so it can be sent again.
                ContactMassSendCreateActivity.start(v.getContext(), item);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelDialog(v.getContext(), helper.getAdapterPosition(), item);
                return true;
            }
        });
    }

    /**
     * Later checks overwrite earlier ones, so when several fields are set the order of priority is
     * file, then text, then voice, then image; text plus image, for example, shows a text bubble.
     * Null or empty fields are skipped.
     */
    private UIMessage getUIMessage(MassSendModel item) {
        UIMessage data = new UIMessage();
        MessageContent content = null;
        if (!TextUtils.isEmpty(item.getContentImageUrl())) {
            content = ImageMessage.obtain(Uri.parse(item.getContentImageThumbUrl()), Uri.parse(item.getContentImageUrl()));
        }
        if (!TextUtils.isEmpty(item.getContentAudioUrl())) {
            content = VoiceMessage.obtain(Uri.parse(item.getContentAudioUrl()), (int) item.getContentAudioDuration());
        }
        if (!TextUtils.isEmpty(item.getContentText())) {
            content = TextMessage.obtain(item.getContentText());
        }
        if (!TextUtils.isEmpty(item.getFilePath())) {
            content = FileMessage.obtain(Uri.parse("file://" + item.getFilePath()));
            // When FileMessage.obtain yields null, the raw path is shown as a text bubble instead.
            if (content == null) {
                content = TextMessage.obtain(item.getFilePath());
            }
        }

        Message msg = initMessage();
        // getSendTimeStamp stores the current time if none was saved, so the bubble always has a
        // sent time.
        msg.setSentTime(item.getSendTimeStamp());
        data.setMessage(msg);
        data.setContent(content);
        return data;
    }

    @NonNull
    private Message initMessage() {
        Message msg = new Message();
        msg.setReadReceiptInfo(new ReadReceiptInfo());
        msg.setReceivedStatus(new Message.ReceivedStatus(0));
        msg.setSentStatus(Message.SentStatus.SENT);
        msg.setMessageDirection(Message.MessageDirection.SEND);
        msg.setConversationType(Conversation.ConversationType.PRIVATE);
        return msg;
    }

    private IContainerItemProvider.MessageProvider getProvider(UIMessage message) {

        // Content is null when no field of the record is set; a placeholder text lets the class
        // lookup below proceed.
        if (message.getContent() == null) {
            message.setContent(TextMessage.obtain("unknown"));
        }

        // The provider is looked up by the content's class in RongContext's registered templates.
        return RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
    }

    /**
     * pos is the adapter position captured when the long press fired; on confirm the record is
     * deleted from storage first, then removed from mData at that index.
     */
    private void showDelDialog(Context context, final int pos, final MassSendModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否删除?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContactMessageManagerImpl.INSTANCE.deleteMessage(item);
                mData.remove(pos);
                // This is a full refresh rather than a removal notice, so every row rebinds with
                // its new position.
                notifyDataSetChanged();
            }
        });
        // Cancel has no action of its own; the button only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
