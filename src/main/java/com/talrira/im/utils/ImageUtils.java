/*
 * Saves bitmaps as JPEG files, builds downsampled thumbnails and detects image types. A thumbnail
 * is made by reading only the file's bounds and choosing a sample size that keeps the decoded
 * image at or below about 40000 pixels. The file is then decoded with that size and written out as
 * JPEG. imgToCacheThumb places that file in the cache directory under a random UUID name.
 * getImageType checks the path's extension first and falls back to the file's first three bytes.
 */
package com.talrira.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sellelor.calendarsdk.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {
	private static final String TAG = "ImageUtils";

	public static void saveImgThumb(Bitmap thumb, String thumbPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.reset();
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Output over 5 KB at quality 100 is re-encoded once at 80, with no further step, so the
		// saved file can still exceed 5 KB.
		if (baos.size() > 5 * 1024) {
			baos.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		}

		FileUtil.saveFile(baos.toByteArray(), thumbPath);
		try {
			baos.close();

			// The bitmap is recycled after saving, so callers must not use it afterwards; the
			// recycle is skipped if close throws.
			thumb.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveImgFile(Bitmap bitmap, String imgPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		FileUtil.saveFile(baos.toByteArray(), imgPath);
		try {
			baos.close();

			bitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getImgThumb(String imgPath) {
		BitmapFactory.Options opts = getBitmapOptions(imgPath, 40000);

		Bitmap sourceBitmap = BitmapFactory.decodeFile(imgPath, opts);

		return sourceBitmap;
	}

	/**
	 * The size is decoded first so the sample size can be chosen without loading pixels; the same
	 * options are then switched to a full decode.
	 */
	public static BitmapFactory.Options getBitmapOptions(String filePath, int whpw) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = computeSampleSize(options, whpw);
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;

		return options;
	}

	/**
	 * Finds the smallest factor whose square brings the pixel count under maxNumOfPixels, using
	 * powers of two up to 8 and multiples of 8 above that. For example, 4000x3000 with 40000 gives
	 * sqrt(300)=17.3, rounded up to 18 and then to 24. A 1000x800 image gives sqrt(20)=4.47, then
	 * 5, then 8. A non-positive limit gives 1.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels <= 0) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));

		int initialSize = 1;
		if (lowerBound <= 8) {

			initialSize = 1;
			while (initialSize < lowerBound) {
				initialSize <<= 1;
			}
		} else {
			initialSize = (lowerBound + 7) / 8 * 8;
		}
		return initialSize;
	}

	public static void imgToThumb(String imgPath, String thumbPath) {
		Bitmap bitmap = getImgThumb(imgPath);
		saveImgFile(bitmap, thumbPath);
	}

	public static String imgToCacheThumb(Context context, String imgPath) {
		// The name has no extension; the path is returned to the caller.
		String thumbPath = context.getCacheDir() + "/" + UUID.randomUUID();

		imgToThumb(imgPath, thumbPath);
		return thumbPath;
	}

	public static String getImageType(String filePath) {
		String ext = getExt(filePath);
		if ("jpg".equals(ext))
			return "jpg";
		if ("gif".equals(ext))
			return "gif";
		if ("bmp".equals(ext))
			return "bmp";
		if ("png".equals(ext)) {
			return "png";
		}
		// The four-character check catches "jpeg". Matching is case-sensitive, so "JPG" falls
		// through to the byte check.
		ext = getExt(filePath, 4);
		if ("jpeg".equals(ext)) {
			return "jpg";
		}
		// 未找到扩展名 读入前3个字节，判断类型
		FileInputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] b = new byte[3];
			// A file shorter than three bytes leaves zeros in the unread slots.
			is.read(b, 0, b.length);

			String type = bytesToHexString(b);

			if ("FFD8FF".equals(type)) {
				return "jpg";
			} else if ("FFD8FF".equals(type)) {
				return "jpg";
			} else if ("474946".equals(type)) {
				return "gif";
			} else if (type.startsWith("424D")) {
				return "bmp";
			}
			// An unmatched signature returns the hex string itself rather than null.
			return type;
		} catch (Exception e) {

		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		// Reached only when opening or reading the file throws.
		return null;
	}

	public static boolean isGif(String imgPath) {
		return isType(imgPath, "gif");
	}

	public static boolean isType(String imgPath, String type) {
		String imgType = getImageType(imgPath);
		// A null type from getImageType matches only a null argument.
		if (imgType == null)
			return imgType == type;
		else
			return imgType.equals(type);
	}

	private static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking turns a negative byte into its 0-255 value, so -1 becomes "FF", and values
			// below 16 get a leading zero.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v).toUpperCase();
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private static String getExt(String path) {
		return getExt(path, 3);
	}

	private static String getExt(String path, int length) {
		// Empty or too-short paths give null, which never equals any extension.
		if (TextUtils.isEmpty(path) || path.length() < length)
			return null;
		return path.substring(path.length() - length);
	}
}
