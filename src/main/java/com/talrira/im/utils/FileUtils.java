package com.talrira.im.utils;

import android.content.Context;
import android.util.Base64;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 文件内容的 Base64 编码（不换行）
     */
    public static String encodeBase64File(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /**
     * 路径或 url 的最后一段，不含 "?" 和 "#" 之后的部分。
     * 例如 "http://host/a/b.png?x=1" 得到 "b.png"
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 文件字节数，文件不存在时为 0
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 小写的扩展名（不含点），没有扩展名时为 ""
     */
    public static String getFileType(String path) {
        String name = getFileNameFromUrl(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 应用专属存储下名为 folderName 的目录（不存在则创建），返回其绝对路径。
     * 优先使用外部存储，不可用时使用内部 files 目录。
     */
    public static String getFolderPath(Context context, String folderName) {
        File folder = context.getExternalFilesDir(folderName);
        if (folder == null) {
            folder = new File(context.getFilesDir(), folderName);
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * 由 url、Content-Disposition 与 MIME 类型推测下载文件名
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }
}
