// Stand-in for the RongCloud IM kit (io.rong.imkit.utils, not served by any registry): file type icons, sizes and
// open intents.
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileTypeUtils {
    private static final FileTypeUtils INSTANCE = new FileTypeUtils();

    public static FileTypeUtils getInstance() {
        return INSTANCE;
    }

    /** A view intent for the saved file, typed after the extension of fileName. */
    public Intent getOpenFileIntent(String fileName, String fileSavePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(fileSavePath)), mimeType(fileName));
        return intent;
    }

    /** 512 -> "512 B", 2048 -> "2.00 KB", 5 * 1024 * 1024 -> "5.00 MB". */
    public String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f KB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2f MB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ROOT, "%.2f GB", size / (1024.0 * 1024 * 1024));
    }

    /** A framework drawable for the kind of file (image, audio, video, other). */
    public int fileTypeImageId(String fileName) {
        String mime = mimeType(fileName);
        if (mime.startsWith("image/")) {
            return android.R.drawable.ic_menu_gallery;
        }
        if (mime.startsWith("audio/")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        }
        if (mime.startsWith("video/")) {
            return android.R.drawable.ic_media_play;
        }
        return android.R.drawable.ic_menu_save;
    }

    private static String mimeType(String fileName) {
        String name = fileName == null ? "" : fileName;
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime == null ? "*/*" : mime;
    }
}
