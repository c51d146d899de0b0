// Stand-in for the RongCloud IM kit (io.rong.imkit.widget, not served by any registry): an ImageView that loads a local or
// remote picture by URI (through the relocated universal-image-loader when the app has initialised it).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.rong.imageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {
    private Uri current;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at uri (http(s), file, content or android.resource); null clears the view. */
    public void setResource(Uri uri) {
        current = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        String scheme = uri.getScheme();
        boolean remote = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(scheme == null ? "file://" + uri : uri.toString(), this);
        } else if (remote) {
            download(uri);
        } else {
            setImageURI(scheme == null ? Uri.fromFile(new java.io.File(uri.toString())) : uri);
        }
    }

    /** Shows defaultResId (when not 0) until the picture at url is loaded; an empty url keeps the default. */
    public void setResource(String url, int defaultResId) {
        if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            current = null;
            return;
        }
        setResource(Uri.parse(url));
    }

    private void download(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.w("AsyncImageView", "cannot load " + uri + ": " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (uri.equals(current)) {
                                setImageBitmap(result);
                            }
                        }
                    });
                }
            }
        }, "AsyncImageView").start();
    }
}
