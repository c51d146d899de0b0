/*
 * Shows a conference call message as a centred single TextView without a portrait. Tapping it
 * joins the call named by the message's conference ID through GnetTangContext, and the list
 * summary shows the caller text with the ID.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.gnet.tang.kit.GnetTangContext;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.message.GnetCallMessage;

/**
 * 会议呼叫消息的会话界面展示
 */
@ProviderTag(messageContent = GnetCallMessage.class,showReadState=true, showPortrait=false, centerInHorizontal = true,showSummaryWithName=false)
public class GnetCallMessageItemProvider extends IContainerItemProvider.MessageProvider<GnetCallMessage> {
    @Override
    public void bindView(View v, int position, GnetCallMessage shakeMessage, UIMessage message) {
        // newView stores the holder as the TextView's own tag, so the recycled view yields it back
        // here.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // The text says the sender is calling you, gives the conference number and asks you to tap
        // to join; a null ID prints as null.
        viewHolder.message.setText(String.format("正在呼叫您,会议编号%s,点击加入", shakeMessage.getConferenceID()));
    }

    @Override
    public Spannable getContentSummary(GnetCallMessage shakeMessage) {

        return new SpannableString("正在呼叫您"+shakeMessage.getConferenceID());//这里设置列表中的文字
    }

    @Override
    public void onItemClick(View view, int position, GnetCallMessage content, UIMessage message) {
        // Joins in the message's own conversation type and target, using the ID carried in the
        // content.
        GnetTangContext.joinCall(view.getContext(), message.getConversationType(), message.getTargetId(), content.getConferenceID());
    }

    @Override
    public void onItemLongClick(View view, int position, GnetCallMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.message = new TextView(context);
        viewHolder.message.setTag(viewHolder);
        return viewHolder.message;
    }

    private static class ViewHolder
    {
      //自定义横幅展示信息
        TextView message;
    }
}
