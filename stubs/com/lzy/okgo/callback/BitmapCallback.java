// Stand-in for OkGo 2.x (not served by any registry): a callback whose result is the body decoded as an image.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    @Override
    public Bitmap convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("response has no body");
        }
        Bitmap bitmap;
        InputStream in = body.byteStream();
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            response.close();
        }
        if (bitmap == null) {
            throw new IllegalStateException("body is not a decodable image");
        }
        return bitmap;
    }
}
