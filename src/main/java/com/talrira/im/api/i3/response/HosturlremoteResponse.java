package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

/**
 * Reply to the server configuration request (i3/sys/config.token): result.result holds the
 * addresses of the API, file and RongCloud navigation servers.
 */
public class HosturlremoteResponse extends BaseResponsei3<HosturlremoteResponse.Config> {

    public static class Config implements Serializable {
        private Servers result;

        public Servers getResult() {
            return result;
        }
    }

    public static class Servers implements Serializable {
        private String apiServer;
        private String fileServer;
        private String naviServer;

        public String getApiServer() {
            return apiServer;
        }

        public String getFileServer() {
            return fileServer;
        }

        public String getNaviServer() {
            return naviServer;
        }
    }
}
