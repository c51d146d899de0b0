/*
 * Sends one piece of content (text, images, voice or a file) through the IM SDK to every receiver
 * in the current MassSendModel, then records the send as a saved entry. init must supply the model
 * first, because every send method reads its comma-separated uids. Each receiver gets one delayed
 * post on a main-thread Handler, while the model is rewritten and saved at once, before any post
 * runs. Each save gets a fresh id, is stored through ContactMessageManagerImpl and is posted on
 * the EventBus.
 */
package com.talrira.contactmasssend;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.FileInfo;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MassSendController {
    /**
     * This is the single shared instance; its model is whatever init last set, and all callers
     * share it.
     */
    private static final MassSendController INSTANCE = new MassSendController();
    /**
     * Gap in milliseconds between the sends to consecutive receivers.
     */
    private static final int DEFAULT_DELAY = 260;
    private MassSendModel mModel;
    private Handler mHandler;
    private boolean mUseSDKSend;

    private MassSendController() {
        // The Handler uses the main looper, so every delayed send runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Every public send method is gated on this flag through checkConditions.
        mUseSDKSend = false;
    }

    /**
     * Must be called before any send; later saves keep mutating this same model object.
     */
    public void init(MassSendModel model) {
        mModel = model;
    }

    public static MassSendController getInstance() {
        return INSTANCE;
    }

    public void sendText(final String content) {
        if (checkConditions()) {
            final String[] uids = mModel.getUids().split(",");
            for (int i = 0; i < uids.length; i++) {
                // Receiver i is sent at i*260 ms, so four uids are posted at 0, 260, 520 and 780
                // ms.
                long delayTime = i * DEFAULT_DELAY;
                final int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _sendText(content, uids[finalI]);
                    }
                }, delayTime);
            }
            // All content fields are cleared first, so the saved record holds only this text and
            // the adapter shows it as text.
            resetModelAll();
            mModel.setContentText(content);
            saveModel();
        }

    }

    private void _sendText(String text, String targetId) {
        // Blank or whitespace-only text is not sent to anyone, although sendText still saves the
        // record.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);
            // Any pending mention state is taken from the mention manager and attached to this
            // message.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }

            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
            // The message is sent with no push fields and no callback, so results are not observed
            // here.
            RongIM.getInstance().sendMessage(message, (String)null, (String)null, (IRongCallback.ISendMessageCallback)null);
        }
    }

    public void sendImage(final List<Uri> selectedImages) {
        if (checkConditions()) {
            final String[] uids = mModel.getUids().split(",");
            for (int i = 0; i < uids.length; i++) {
                // The gap grows with the number of images, because each receiver gets the whole
                // list: three images give 780 ms between receivers.
                long delayTime = i * DEFAULT_DELAY * selectedImages.size();
                final int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _sendImage(selectedImages, uids[finalI]);
                    }
                }, delayTime);
            }

            // One record is saved per image: each pass clears the model, stores that image's path
            // as both full and thumbnail URL, then saves under a new id.
            for (Uri uri : selectedImages) {
                resetModelAll();
                mModel.setContentImageUrl(uri.getPath());
                mModel.setContentImageThumbUrl(uri.getPath());
                saveModel();
            }
        }

    }


    private void _sendImage(List<Uri> selectedImages, String targetId) {
        // The full image list for one receiver is handed to SendImageManager.
        SendImageManager.getInstance().sendImages(Conversation.ConversationType.PRIVATE, targetId, selectedImages, true);
    }

    public void sendVoice(final Uri mAudioPath,final long duration) {
        if (checkConditions()) {
            final String[] uids = mModel.getUids().split(",");
            for (int i = 0; i < uids.length; i++) {
                long delayTime = i * DEFAULT_DELAY;
                final int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _sendVoice(mAudioPath, duration, uids[finalI]);
                    }
                }, delayTime);
            }

            resetModelAll();
            // Only the path part of the audio Uri is kept in the record.
            mModel.setContentAudioUrl(mAudioPath.getPath());
            mModel.setContentAudioDuration(duration);
            saveModel();
        }

    }

    private void _sendVoice(Uri mAudioPath, long duration, String targetId) {
        // Duration is narrowed from long to int for the voice message.
        VoiceMessage voiceMessage = VoiceMessage.obtain(mAudioPath, (int)duration);
        // The callback methods are empty, so the send outcome is ignored.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, voiceMessage), (String)null, (String)null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onSuccess(Message message) {
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void sendFile(final FileInfo fileInfo) {
        if (checkConditions()) {
            final String[] uids = mModel.getUids().split(",");
            for (int i = 0; i < uids.length; i++) {
                long delayTime = i * DEFAULT_DELAY;
                final int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _sendFile(fileInfo, uids[finalI]);
                    }
                }, delayTime);
            }

            resetModelAll();
            mModel.setFilePath(fileInfo.getFilePath());
            saveModel();
        }

    }

    private void _sendFile(FileInfo fileInfo, String targetId) {
        Uri filePath = Uri.parse("file://" + fileInfo.getFilePath());
        FileMessage fileMessage = FileMessage.obtain(filePath);
        // When no FileMessage can be built, nothing is sent to this receiver; sendFile has already
        // saved the record.
        if (fileMessage != null) {
            fileMessage.setType(fileInfo.getSuffix());
            Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, fileMessage);
            // Files go through sendMediaMessage, with the file suffix set as the message type.
            RongIM.getInstance().sendMediaMessage(message, (String)null, (String)null, (IRongCallback.ISendMediaMessageCallback)null);
        }
    }

    /**
     * Empties every content field and zeroes the duration, so only the kind written next remains
     * set.
     */
    private void resetModelAll() {
        mModel.setContentText("");
        mModel.setContentAudioDuration(0);
        mModel.setContentAudioUrl("");
        mModel.setContentImageUrl("");
        mModel.setContentImageThumbUrl("");
        mModel.setFilePath("");
    }

    private void saveModel() {
        // A new random id on every call gives each save a distinct primary key, even when the same
        // model object is saved again.
        mModel.setId(UUID.randomUUID().toString());
        ContactMessageManagerImpl.INSTANCE.saveMessage(mModel);
        // The event is posted after storing, carrying the saved model.
        EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(mModel));
    }

    private boolean checkConditions() {
        // Each public send method proceeds only while mUseSDKSend is true.
        return mUseSDKSend;
    }

    private boolean checkUids() {
        if (TextUtils.isEmpty(mModel.getUids())) {
            ToastUtils.show("请选择要发送的人");
            return true;
        }
        return false;
    }

}
