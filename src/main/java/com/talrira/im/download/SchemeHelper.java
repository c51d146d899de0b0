package com.talrira.im.download;

import android.content.Intent;

import com.talrira.im.utils.FileTypeUtil;

/**
 * Opening downloaded files with the app that handles their type.
 */
public class SchemeHelper {

    /**
     * An ACTION_VIEW intent for the local file at path, typed by its extension. Starting it throws
     * ActivityNotFoundException when no installed app handles that type; callers catch it.
     */
    public static Intent openFile(String path) {
        return FileTypeUtil.getIntentByPath(path);
    }
}
