package com.talrira.contactmasssend;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to the file download log query (i3/filedown/log/query.page): one page of the people who
 * downloaded a group file, and the pager with the total count.
 */
public class FileDownListResponse extends BaseResponsei3<List<FileDownListResponse.downlist>> {

    private Pager pager;

    public Pager getPager() {
        return pager;
    }

    public static class Pager implements Serializable {
        private int total;

        public int getTotal() {
            return total;
        }
    }

    /**
     * 一条下载记录
     */
    public static class downlist implements Serializable {
        private String name;
        private String portraitUri;
        private String downloadTime;

        public String getName() {
            return name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public String getDownloadTime() {
            return downloadTime;
        }
    }
}
