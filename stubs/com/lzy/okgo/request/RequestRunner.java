// Stand-in for OkGo 2.x (not served by any registry): runs a request and reports to its callback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The network call and convertSuccess run on a worker thread; the callbacks are posted to the main
 * thread. With CacheMode.FIRST_CACHE_THEN_REQUEST a GET answer (other than a file download) is kept
 * on disk under the app's cache folder, keyed by its full URL, and handed to onCacheSuccess before
 * the next network answer for the same URL.
 */
final class RequestRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String CACHE_FOLDER = "okgo_cache";

    private RequestRunner() {
    }

    static <T> void run(final BaseRequest<?> request, final AbsCallback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(request);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                }
            });
        }
        final OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                send(client, request, callback);
            }
        });
    }

    private static <T> void send(OkHttpClient client, BaseRequest<?> request, final AbsCallback<T> callback) {
        Request httpRequest;
        try {
            httpRequest = request.buildRequest();
        } catch (RuntimeException e) {
            deliverError(null, null, e, callback);
            return;
        }
        final Call call = client.newCall(httpRequest);

        File cacheFile = null;
        if ("GET".equals(httpRequest.method())
                && OkGo.getInstance().getCacheMode() == CacheMode.FIRST_CACHE_THEN_REQUEST
                && !(callback instanceof FileCallback)) {
            cacheFile = cacheFileFor(httpRequest);
            if (cacheFile != null) {
                readCache(call, httpRequest, cacheFile, callback);
            }
        }

        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            deliverError(call, null, e, callback);
            return;
        }
        if (!response.isSuccessful()) {
            response.close();
            deliverError(call, response, new IllegalStateException(
                    "HTTP " + response.code() + " " + response.message()), callback);
            return;
        }
        final T result;
        try {
            if (cacheFile != null) {
                response = writeCache(response, cacheFile);
            }
            result = callback.convertSuccess(response);
        } catch (Exception e) {
            response.close();
            deliverError(call, response, e, callback);
            return;
        }
        final Response finalResponse = response;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result, call, finalResponse);
                callback.onAfter(result, null);
            }
        });
    }

    private static <T> void deliverError(final Call call, final Response response, final Exception e,
                                         final AbsCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** null when the cache folder cannot be had (OkGo not initialised, no folder). */
    private static File cacheFileFor(Request request) {
        try {
            File folder = new File(OkGo.getInstance().getContext().getCacheDir(), CACHE_FOLDER);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            return new File(folder, md5(request.url().toString()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Hands a stored, unexpired answer to onCacheSuccess; an unreadable one to onCacheError. */
    private static <T> void readCache(final Call call, Request request, File file, final AbsCallback<T> callback) {
        if (!file.isFile()) {
            return;
        }
        long maxAge = OkGo.getInstance().getCacheTime();
        if (maxAge >= 0 && System.currentTimeMillis() - file.lastModified() > maxAge) {
            file.delete();
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            String contentType;
            byte[] bytes;
            try {
                contentType = in.readUTF();
                bytes = new byte[in.readInt()];
                in.readFully(bytes);
            } finally {
                in.close();
            }
            Response cached = new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(contentType.isEmpty() ? null : MediaType.parse(contentType), bytes))
                    .build();
            final T result = callback.convertSuccess(cached);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(result, call);
                }
            });
        } catch (final Exception e) {
            file.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheError(call, e);
                }
            });
        }
    }

    /** Stores the body and returns the response with a fresh copy of it to convert. */
    private static Response writeCache(Response response, File file) throws IOException {
        ResponseBody body = response.body();
        MediaType contentType = body.contentType();
        byte[] bytes = body.bytes();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeUTF(contentType == null ? "" : contentType.toString());
                out.writeInt(bytes.length);
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
        }
        return response.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
