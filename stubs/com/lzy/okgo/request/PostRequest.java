// Stand-in for OkGo 2.x (not served by any registry): a POST request with a form, multipart or given body.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The body is, in this order of choice: the text given to upString/upJson (the params then go into
 * the query), a multipart form when files were added or isMultipart(true) was set, or else a
 * url-encoded form of the params.
 */
public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, List<File>> fileParams = new LinkedHashMap<>();
    private boolean multipart;
    private String content;
    private MediaType contentType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** A null file is left out. */
    public PostRequest params(String key, File file) {
        if (key != null && file != null) {
            List<File> files = new ArrayList<>();
            files.add(file);
            fileParams.put(key, files);
        }
        return this;
    }

    public PostRequest upString(String content, MediaType mediaType) {
        this.content = content == null ? "" : content;
        this.contentType = mediaType;
        return this;
    }

    public PostRequest upJson(String json) {
        return upString(json, JSON);
    }

    @Override
    Request buildRequest() {
        Map<String, List<String>> params = allParams();
        if (content != null) {
            return newBuilder(buildUrl(params)).post(RequestBody.create(contentType, content)).build();
        }
        RequestBody body;
        if (multipart || !fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(mediaTypeOf(file), file));
                }
            }
            if (params.isEmpty() && fileParams.isEmpty()) {
                // okhttp refuses an empty multipart body
                body = RequestBody.create(null, new byte[0]);
            } else {
                body = builder.build();
            }
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            body = builder.build();
        }
        return newBuilder(buildUrl(null)).post(body).build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }
}
