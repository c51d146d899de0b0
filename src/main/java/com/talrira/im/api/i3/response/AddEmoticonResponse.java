package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

/**
 * Reply to adding or collecting an emoticon: the stored emoticon.
 */
public class AddEmoticonResponse extends BaseResponsei3<AddEmoticonResponse.AddEmoticon> {

    public static class AddEmoticon implements Serializable {
        private String id;
        private String imageUri;
        private String thumbImageUri;

        public String getId() {
            return id;
        }

        public String getImageUri() {
            return imageUri;
        }

        public String getThumbImageUri() {
            return thumbImageUri;
        }
    }
}
