/*
 * Replaces the stock long-press menu for image messages and adds QR-code detection and emoticon
 * favoriting. On a long press, onItemLongClick builds the option labels, shows a
 * MessagePopupDialog built by getDialog, and then scans the image on a background thread. That
 * scan goes through getFile, which picks the first existing file among the local, remote and
 * thumbnail URIs. identifyImageMessage then decodes the file to a bitmap, converts it with
 * getLuminanceSource and runs the ZXing reader on it. When a code is found, a "QR code" entry is
 * appended to the open dialog, and its click handler uses the stored result. The label fields and
 * the dialog field are shared between these methods, so getDialog's listener depends on
 * onItemLongClick having set them first.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.CommonSigleTextActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.utils.EmoticonControlUtil;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ImageUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MessagePopupDialog;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.sight.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {

    /**
     * Holds the most recently shown dialog, so a background decode can tell whether its dialog has
     * since been replaced by a newer long press.
     */
    private MessagePopupDialog dialog;
    /**
     * Set on the UI thread when the decode for the dialog currently shown succeeds, and read later
     * by the click handler.
     */
    private Result resultQR;//二维码识别的结果

    public MyImageMessageItemProvider() {
        super();
    }

    /**
     * Reloaded from resources on every long press. The click listener compares the tapped label
     * against these fields to decide which action to run.
     */
    private String delete;
    private String forward;
    private String recall;
    private String qrCode;
    private String starEmoticon;
    private String forwardToGroup;

    @Override
    public void onItemLongClick(View view, final int position, final ImageMessage content, final UIMessage data) {

        long deltaTime = RongIM.getInstance().getDeltaTime();
        // Subtracts the server clock offset from the local clock, approximating server time so it
        // can be compared with the message's sent time.
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        // A message still sending, or one whose send failed, can never be recalled.
        boolean hasSent = !(data.getSentStatus().equals(Message.SentStatus.SENDING) || data.getSentStatus().equals(Message.SentStatus.FAILED));

        // If the resources are missing, recall stays disabled and the interval stays at -1.
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("ImageMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        final ArrayList<String> items = new ArrayList<String>();
        delete = view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete);
        forward = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward);
        forwardToGroup = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_forward_to_group);
        recall = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);
        qrCode = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_qrcode);
        starEmoticon = view.getContext().getResources().getString(com.talrira.im.R.string.rc_dialog_item_message_star_emoticon);
        items.add(delete);
        items.add(forward);
        if (AppUtils.useForwardToGroup()) {
            items.add(forwardToGroup);
        }

        // Recall is offered only for the current user's own sent messages within the interval. For
        // example, an interval of 120 gives 120000 ms, so a message sent 90 s ago qualifies and
        // one sent 130 s ago does not. Customer-service and public-service conversations are
        // excluded.
        if (hasSent && enableMessageRecall && normalTime - data.getSentTime() <= messageRecallInterval * 1000 && data.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && !data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && !data.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) && !data.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            items.add(recall);
        }
        if (AppUtils.supportEmoticons()) {
            items.add(starEmoticon);
        }

        // The dialog is built on the same items list, so labels appended later appear once
        // refreshDialog is called.
        dialog = getDialog(view.getContext(), items, data, content);
        dialog.show();
        final MessagePopupDialog shownDialog = dialog;

        // QR decoding reads and scans the whole image, so it runs off the UI thread. On a hit it
        // posts to the UI thread, which appends to the list the dialog displays and refreshes it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = identifyImageMessage(content);
                if (result != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if another long press has shown a newer dialog in
                            // the meantime, so a stale QR entry never reaches the wrong menu.
                            if (shownDialog == dialog) {
                                resultQR = result;
                                items.add(qrCode);
                                shownDialog.refreshDialog();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The listener resolves the tapped position to a label through the shared items list, so an
     * entry appended after the dialog opened still maps to the right index.
     */
    public MessagePopupDialog getDialog(final Context content, final List<String> items, final UIMessage message, final ImageMessage imageMessage) {

        return MessagePopupDialog.newInstance(content, items).setOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int which, long id) {
                String item = items.get(which);
                if (delete.equals(item)) {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(item)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(item)) {
                    ChooseContactActivity.startForwardMessage(content, message.getMessage());
                } else if (forwardToGroup.equals(item)) {
                    GroupListActivity.startForwardMessage(content, message.getMessage());
                } else if (qrCode.equals(item)) {
                    // Without a stored decode result, tapping the QR entry does nothing.
                    if (resultQR != null) {
                        String url = resultQR.getText();
                        if (url.startsWith("http")) {
                            CommonWebViewActivity.start(content, url, "在应用内", false);
                        } else {
                            CommonSigleTextActivity.start(content, url);
                        }
                    }
                } else if (starEmoticon.equals(item)) {//收藏
                    EmoticonControlUtil controller = EmoticonControlUtil.getInstance(content);
                    //收藏已经在本地的图片
                    if (controller.isLocalPath(imageMessage.getRemoteUri().toString())) {
                        if (ImageUtils.isGif(imageMessage.getThumUri().getPath())) {
                            ToastUtils.show("暂不支持gif图片");
                        } else {
                            controller.upload(imageMessage.getThumUri().getPath(), true);
                        }
                    } else {//在线收藏图片
                        // GIFs are rejected with a toast on both paths, before any upload or
                        // request.
                        if (ImageUtils.isGif(imageMessage.getRemoteUri().toString())) {
                            ToastUtils.show("暂不支持gif图片");
                        } else {
                            I3APIUtils.getInstance().collectEmoticon(imageMessage.getRemoteUri().toString(), new BaseModelCallbacki3<AddEmoticonResponse>(AddEmoticonResponse.class) {
                                @Override
                                public void onSuccess(AddEmoticonResponse addEmoticonResponse, Call call, Response response) {
                                    super.onSuccess(addEmoticonResponse, call, response);
                                    // A null response shows nothing. A null result shows the
                                    // server's message if there is one, and a generic failure
                                    // toast otherwise.
                                    if (addEmoticonResponse != null) {
                                        LogUtils.e("DDD addEmoticonResponse.getResult():" + addEmoticonResponse.getResult());
                                        AddEmoticonResponse.AddEmoticon addEmoticon = addEmoticonResponse.getResult();
                                        if (addEmoticon != null) {
                                            Emoticon emoticon = new Emoticon(addEmoticon.getId(), addEmoticon.getImageUri(), addEmoticon.getThumbImageUri());
                                            // The id and URIs returned by the server are saved, so
                                            // the new emoticon is available locally.
                                            EmoticonManager.getInstance().saveNewEmoticon(emoticon);
                                            ToastUtils.show("添加成功");
                                        } else if(!TextUtils.isEmpty(addEmoticonResponse.getMsg())) {
                                            ToastUtils.show(addEmoticonResponse.getMsg());
                                        } else {
                                            ToastUtils.show("添加失败");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on a worker thread. It returns null when no file exists, when the bitmap cannot be
     * decoded, when the file cannot be opened or read, or when no code is found. decodeWithState
     * is called with no hints set on the reader.
     */
    public Result identifyImageMessage(ImageMessage msg) {
        MultiFormatReader reader = new MultiFormatReader();
        File file = getFile(msg);
        Result result;
        if (file == null) {
            result = null;
        } else {
            try {
                FileInputStream fis = new FileInputStream(file);
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                // Stops before building the luminance source, because decodeStream gives null for
                // data it cannot decode.
                if (bitmap == null) {
                    return null;
                }
                LuminanceSource luminanceSource = getLuminanceSource(bitmap);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
                result = reader.decodeWithState(binaryBitmap);
                bitmap.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = null;
            } catch (NotFoundException e) {
                e.printStackTrace();
                result = null;
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * 根据图片的uri获取其file
     */
    public File getFile(ImageMessage msg) {
        // Checks the local URI first, then the remote URI, then the thumbnail URI, and returns the
        // first one that names an existing file.
        File file = getFileByUri(msg.getLocalUri());
        if (file == null) {
            file = getFileByUri(msg.getRemoteUri());
            if (file == null) {
                file = getFileByUri(msg.getThumUri());
                if (file == null) {
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * Treats the URI's path as a filesystem path. A network URI therefore yields a file only if
     * that same path exists locally.
     */
    public File getFileByUri(Uri uri) {
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Copies every pixel into an ARGB int array with stride equal to the width. For example, a
     * 1080×1920 image needs 2,073,600 ints, about 8.3 MB, for the duration of the decode.
     */
    public LuminanceSource getLuminanceSource(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }

}
