// Stand-in for OkGo 2.x (not served by any registry): reads a response body as text.
package com.lzy.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringConvert {

    public static StringConvert create() {
        return new StringConvert();
    }

    /** The whole body as a string, in the charset of its Content-Type (UTF-8 when none); "" for no body. */
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
