/*
 * Builds File paths for three cache locations: the internal cache root, an image_cache folder
 * inside it, and an image_cache folder in the external cache. Nothing is created on disk here.
 */
package com.talrira.cache;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
	public static File GetCacheDirectory(Context context) {
		return new File(context.getCacheDir().toString());
	}

	public static File GetCacheImageDirectory(Context context) {
		return new File(context.getCacheDir() + File.separator + "image_cache");
	}

	/**
	 * Returns null when getExternalCacheDir does, for example when external storage is
	 * unavailable, so callers must check for null.
	 */
	public static File GetExternalCacheImageDirectory(Context context) {
		File externalCacheImageDir = null;
		File externalCacheDir = context.getExternalCacheDir();
		if (externalCacheDir != null)
			externalCacheImageDir = new File(externalCacheDir + File.separator
					+ "image_cache");
		return externalCacheImageDir;
	}
}
