/*
 * Parses i3 replies for every request in I3APIUtils. convertSuccess reads the body as a string,
 * maps it through JSONUtils onto the class passed to the constructor, and closes the response.
 * Callers subclass it inline and override onSuccess, onError or onAfter.
 */
package com.talrira.im.api.base;

import com.talrira.im.utils.JSONUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseModelCallbacki3<ModelResponse extends BaseResponsei3> extends AbsCallback<ModelResponse> {
    private Class<ModelResponse> classModel;

    private BaseModelCallbacki3() {}

    public BaseModelCallbacki3(Class<ModelResponse> classModel) {
        this.classModel = classModel;
    }

    @Override
    public void onSuccess(ModelResponse modelResponse, Call call, Response response) {

    }

    @Override
    public ModelResponse convertSuccess(Response response) throws Exception {
        final String jsonStr = StringConvert.create().convertSuccess(response);
        ModelResponse model = null;
        // classModel fixes the concrete response type, for example FileUploadResponse for uploads.
        model = JSONUtils.fromJsonString(jsonStr, classModel);
        response.close();
        return model;
    }

    protected boolean autoCache(){
        return true;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }
}
