/*
 * Measures and clears the app's cache folders, which StorageUtils locates using the context given
 * to the constructor. getCacheSize adds up file lengths by recursive walk, and clearCache deletes
 * the internal cache folder and the external image cache folder recursively. The external folder
 * is skipped in both methods when external storage gives no cache directory.
 */
package com.talrira.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class CacheManager {
	private Context context;

	public CacheManager(Context context) {
		this.context = context;
	}

	public long getCacheSize() {
		File cacheDir = StorageUtils.GetCacheDirectory(context);
		long cacheTotalSize = CacheManager.folderSize(cacheDir);
		Log.v("CacheManager", "getCacheSize:" + cacheDir.getAbsolutePath()
				+ "," + cacheTotalSize);

		// image_cache lies inside the internal cache folder, so its size is only logged here and
		// is not added to the total.
		File cacheImageDir = StorageUtils.GetCacheImageDirectory(context);
		long cacheImageTotalSize = CacheManager.folderSize(cacheImageDir);
		Log.v("CacheManager", "getCacheSize:" + cacheImageDir.getAbsolutePath()
				+ "," + cacheImageTotalSize);

		long externalCacheTotalSize = 0L;
		File externalCacheImageDir = StorageUtils
				.GetExternalCacheImageDirectory(context);
		if (externalCacheImageDir != null) {
			externalCacheTotalSize = CacheManager
					.folderSize(externalCacheImageDir);
			Log.v("CacheManager",
					"getCacheSize:" + externalCacheImageDir.getAbsolutePath()
							+ "," + externalCacheTotalSize);
		}

		// For example, a 10 MB internal cache that includes 4 MB of images, plus 2 MB external,
		// returns 12 MB.
		return cacheTotalSize + externalCacheTotalSize;
	}

	public void clearCache() {
		File cacheDir = StorageUtils.GetCacheDirectory(context);
		// Removes the cache folder itself as well as its contents.
		deleteRecursive(cacheDir);
		Log.v("CacheManager", "clearCache:" + cacheDir.getAbsolutePath());

		File externalCacheImageDir = StorageUtils
				.GetExternalCacheImageDirectory(context);
		if (externalCacheImageDir != null) {
			deleteRecursive(externalCacheImageDir);
			Log.v("CacheManager",
					"clearCache:" + externalCacheImageDir.getAbsolutePath());
		}
	}

	/**
	 * 递归删除文件夹和文件
	 */
	public void deleteRecursive(File fileOrDirectory) {
		// Children are deleted before their parent because File.delete fails on a non-empty
		// directory. Delete failures are ignored.
		if (fileOrDirectory.isDirectory()) {
			File[] childFiles = fileOrDirectory.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					deleteRecursive(child);
				}
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * 计算目录下文件大小
	 */
	static long folderSize(File directory) {
		long length = 0;
		// listFiles returns null for a missing folder or on I/O error, which counts as zero bytes.
		// Subfolders are summed recursively.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					length += file.length();
				else
					length += CacheManager.folderSize(file);
			}
		}
		return length;
	}
}
