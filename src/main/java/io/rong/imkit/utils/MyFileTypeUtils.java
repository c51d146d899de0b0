package io.rong.imkit.utils;

import java.util.Locale;

/**
 * File type icons for file messages. WPS Office files (.wps/.wpt, .et/.ett, .dps/.dpt) get the
 * icon of their Word, Excel and PowerPoint counterparts; everything else is left to IMKit.
 */
public class MyFileTypeUtils extends FileTypeUtils {

    private static final MyFileTypeUtils INSTANCE = new MyFileTypeUtils();

    public static MyFileTypeUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public int fileTypeImageId(String fileName) {
        return super.fileTypeImageId(officeName(fileName));
    }

    /** "a.wps" -> "a.doc", "a.et" -> "a.xls", "a.dps" -> "a.ppt"; other names unchanged. */
    private static String officeName(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return fileName;
        }
        String base = fileName.substring(0, dot + 1);
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("wps") || extension.equals("wpt")) {
            return base + "doc";
        }
        if (extension.equals("et") || extension.equals("ett")) {
            return base + "xls";
        }
        if (extension.equals("dps") || extension.equals("dpt")) {
            return base + "ppt";
        }
        return fileName;
    }
}
