// Stand-in for the zxing scanner screen (not served by any registry): no camera; decodes a QR code from an image given in the Intent with the real zxing core.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanner screen without a camera. The image to scan is taken from the starting Intent:
 * <ul>
 *   <li>the Intent data (a content: or file: Uri), or else</li>
 *   <li>the extra {@link #EXTRA_IMAGE} ("image_uri"), a Uri or a String holding a Uri or a plain
 *       file path.</li>
 * </ul>
 * When a code is found the screen finishes with RESULT_OK and the decoded text under
 * {@link #EXTRA_RESULT} ("qr_scan_result"); with no image, an unreadable image or no code it
 * finishes with RESULT_CANCELED. Subclasses may override {@link #onScanResult(String)} and
 * {@link #onScanFailed()} to handle the outcome themselves.
 */
public class CaptureActivity extends Activity {
    private static final String TAG = "CaptureActivity";

    /** Extra naming the image to scan (Uri or String). */
    public static final String EXTRA_IMAGE = "image_uri";
    /** Result extra holding the decoded text. */
    public static final String EXTRA_RESULT = "qr_scan_result";

    /** Longest side, in pixels, an image is scaled down to before decoding. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri image = imageUri(getIntent());
        if (image == null) {
            Log.i(TAG, "no image to scan (no camera in this build)");
            onScanFailed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(image);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (text != null) {
                            onScanResult(text);
                        } else {
                            onScanFailed();
                        }
                    }
                });
            }
        }, "qr-decode").start();
    }

    /** Called on the main thread with the decoded text. Returns it to the caller and finishes. */
    protected void onScanResult(String text) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Called on the main thread when nothing could be decoded. Cancels and finishes. */
    protected void onScanFailed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The image named by the Intent data or the {@link #EXTRA_IMAGE} extra, or null. */
    protected Uri imageUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Object extra = intent.getExtras() != null ? intent.getExtras().get(EXTRA_IMAGE) : null;
        if (extra instanceof Uri) {
            return (Uri) extra;
        }
        if (extra instanceof String && !TextUtils.isEmpty((String) extra)) {
            String value = (String) extra;
            Uri uri = Uri.parse(value);
            return uri.getScheme() != null ? uri : Uri.fromFile(new File(value));
        }
        return null;
    }

    /** Decodes the first code found in the image, or returns null. Runs off the main thread. */
    protected String decode(Uri image) {
        Bitmap bitmap = loadBitmap(image);
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (NotFoundException first) {
                reader.reset();
                try {
                    Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                    return result.getText();
                } catch (NotFoundException second) {
                    Log.i(TAG, "no code found in " + image);
                    return null;
                }
            }
        } finally {
            bitmap.recycle();
        }
    }

    private Bitmap loadBitmap(Uri image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (!readBitmap(image, bounds)) {
            return null;
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Log.w(TAG, "not an image: " + image);
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(image);
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + image, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private boolean readBitmap(Uri image, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(image);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + image, e);
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
