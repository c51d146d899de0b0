/*
 * Same parse path as the plain model callback, but limited to BaseResponseOA models and without
 * logging the body. convertSuccess reads the response text, parses it into the constructor's class
 * through JSONUtils, then closes the response.
 */
package com.talrira.im.api.base;

import com.talrira.im.utils.JSONUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseModelCallbackOA<ModelResponse extends BaseResponseOA> extends AbsCallback<ModelResponse> {
    private Class<ModelResponse> classModel;

    private BaseModelCallbackOA() {}

    public BaseModelCallbackOA(Class<ModelResponse> classModel) {
        this.classModel = classModel;
    }

    @Override
    public void onSuccess(ModelResponse modelResponse, Call call, Response response) {

    }

    @Override
    public ModelResponse convertSuccess(Response response) throws Exception {
        final String jsonStr = StringConvert.create().convertSuccess(response);
        ModelResponse model = null;
        // The result is whatever JSONUtils returns for this class; the model stays null only if
        // that call yields null.
        model = JSONUtils.fromJsonString(jsonStr, classModel);
        response.close();
        return model;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }
}
