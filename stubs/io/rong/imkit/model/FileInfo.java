// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): a file picked for sending.
package io.rong.imkit.model;

import java.io.File;
import java.io.Serializable;

public class FileInfo implements Serializable {
    private final String filePath;
    private final String suffix;

    public FileInfo(File file) {
        filePath = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        suffix = dot >= 0 ? name.substring(dot + 1) : "";
    }

    public String getFilePath() {
        return filePath;
    }

    /** The extension without its dot ("pdf"), or "". */
    public String getSuffix() {
        return suffix;
    }
}
