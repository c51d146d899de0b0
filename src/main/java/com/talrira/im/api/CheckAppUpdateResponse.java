package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;

/**
 * Reply to the app update check: the version published for the platform, or no data.
 */
public class CheckAppUpdateResponse extends BaseResponse<CheckAppUpdateResponse.CheckAppUpdateData> {

    public static class CheckAppUpdateData implements Serializable {
        private String version;
        /** 安装包大小, as shown in the update dialog, e.g. "12.5M" */
        private String size;
        /** 更新说明 */
        private String content;
        private String downloadUrl;
        private boolean forceUpdate;

        public String getVersion() {
            return version;
        }

        public String getSize() {
            return size;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
