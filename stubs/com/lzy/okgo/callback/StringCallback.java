// Stand-in for OkGo 2.x (not served by any registry): a callback whose result is the body text.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String text = StringConvert.create().convertSuccess(response);
        response.close();
        return text;
    }
}
