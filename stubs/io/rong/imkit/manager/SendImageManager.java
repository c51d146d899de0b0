// Stand-in for the RongCloud IM kit (io.rong.imkit.manager, not served by any registry): sends pictures one image
// message each.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType conversationType, String targetId, List<Uri> imageList,
                           boolean isFull) {
        if (imageList == null) {
            return;
        }
        for (Uri uri : imageList) {
            ImageMessage image = ImageMessage.obtain(uri, uri, isFull);
            RongIM.getInstance().sendImageMessage(Message.obtain(targetId, conversationType, image), null, null, null);
        }
    }
}
