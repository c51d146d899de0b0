/*
 * Cordova plugin whose sendMessage action sends a link card and/or a text message to a RongIM
 * group. With a groupId in the first argument it sends directly and answers the JavaScript
 * callback from the send result. Without one it opens WXGroupListActivity so the user can pick
 * groups, and it answers from that activity's result code in onActivityResult. The callback is
 * kept in a field because both kinds of answer arrive after execute has returned.
 */
package com.Veldetra.Plugin.message;

import android.content.Intent;
import android.util.Log;

import com.talrira.im.utils.AppUtils;
import com.mivinia.call.util.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 : 发送群消息的插件类
 */
public class GroupMessagePlugin extends CordovaPlugin {

    /**
     * Set by each execute call and used later by the send callbacks and by onActivityResult, so
     * answers always go to the most recent call's callback.
     */
    private CallbackContext callback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        callback = callbackContext;
        // getJSONObject(0) throws JSONException if the first argument is missing or is not an
        // object. optString returns an empty string for any absent key, so the empty checks below
        // also cover missing fields.
        JSONObject message = args.getJSONObject(0);
        String id = message.optString("groupId");


        // Any other action is ignored but still returns true, so Cordova does not report it as
        // unknown.
        if (action.equals("sendMessage")) {
            String title = message.optString("title");
            String desc = message.optString("desc");
            String link = message.optString("link");
            String imgUrl = message.optString("imgUrl");
            String text = message.optString("content");

            if (id != null && !id.equals("")) {

                // A non-empty link sends a rich card built from title, desc, link and imgUrl. A
                // non-empty content then sends a separate text message, so setting both fields
                // gives the group two messages. With a groupId but neither field set, nothing is
                // sent and the callback gets no answer.
                if (link != null && !link.equals("")) {
                    RichContentMessage richContentMsg = new RichContentMessage();
                    richContentMsg.setTitle(title);
                    richContentMsg.setContent(desc);
                    richContentMsg.setUrl(link);
                    richContentMsg.setImgUrl(imgUrl);
                    Message myMessage = new Message();
                    myMessage.setTargetId(id);
                    myMessage.setContent(richContentMsg);
                    myMessage.setConversationType(Conversation.ConversationType.GROUP);
                    // Message.obtain builds the message that is actually sent, from the target id,
                    // conversation type and content set above.
                    Message temMsg = Message.obtain(myMessage.getTargetId(), myMessage.getConversationType(), myMessage.getContent());
                    sendMessage(temMsg);
                }
                if (text != null && !text.equals("")) {
                    TextMessage textMessage = TextMessage.obtain(text);
                    Message myMessage = new Message();
                    myMessage.setTargetId(id);
                    myMessage.setContent(textMessage);
                    myMessage.setConversationType(Conversation.ConversationType.GROUP);
                    Message temMsg = Message.obtain(myMessage.getTargetId(), myMessage.getConversationType(), myMessage.getContent());

                    sendMessage(temMsg);
                }
            } else {
                sendMessageWithoutTargetID(message);
            }
        }

        return true;
    }

    private void sendMessageWithoutTargetID(JSONObject message) {
        // Passes the five fields unchanged as extras. Request code 300 routes the activity's
        // result back to this plugin's onActivityResult.
        Intent intent = new Intent(cordova.getActivity(), WXGroupListActivity.class);
        intent.putExtra("title", message.optString("title"));
        intent.putExtra("desc", message.optString("desc"));
        intent.putExtra("link", message.optString("link"));
        intent.putExtra("imgUrl", message.optString("imgUrl"));
        intent.putExtra("content", message.optString("content"));
        cordova.startActivityForResult(this, intent, 300);
    }

    private void sendMessage(Message sendMsg) {
        RongIM.getInstance().sendMessage(sendMsg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Log.d("MessagePlugin", "success");
                // Opens the group chat, passing the target id for both arguments, before reporting
                // success.
                AppUtils.startGroupChat(message.getTargetId(), message.getTargetId());
                callback.success();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.d("MessagePlugin", "fail");
                // The text of the RongIM error code becomes the error sent to JavaScript.
                callback.error(errorCode.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 200 and 400 are the codes WXGroupListActivity sets. Any other code, such as
        // RESULT_CANCELED (0) on back, answers the callback with an error.
        if (resultCode == 200) {
            callback.success();
        } else if (resultCode == 400) {
            callback.error("转发消息出错");
        } else {
            callback.error("已取消转发");
        }
    }

    /**
     * 显示气泡.
     */
    protected void showToast(final String paramText) {
        ToastUtils.show(cordova.getActivity(), paramText);
    }
}
