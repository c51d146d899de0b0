package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the startup image request: the list of startup (ad) images, the first one is shown.
 */
public class StartupImageListResponse extends BaseResponse<ArrayList<StartupImageListResponse.ImageData>> {

    public static class ImageData implements Serializable {
        /** 图片地址 */
        private String url;
        /** changes whenever the image changes, so the app knows to download it again */
        private long timeToken;

        public String getUrl() {
            return url;
        }

        public long getTimeToken() {
            return timeToken;
        }
    }
}
