/*
 * Turns an OkGo response into a typed model. convertSuccess reads the body as text, logs it under
 * the tag userinfo, and parses it with JSONUtils into the class given to the constructor.
 * Subclasses supply that class and override onSuccess and onError.
 */
package com.talrira.im.api.base;

import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.LogUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseModelCallback<ModelResponse extends BaseResponse> extends AbsCallback<ModelResponse> {
    private Class<ModelResponse> classModel;

    /**
     * Private, so every instance is built with a parse target; convertSuccess needs classModel to
     * be set.
     */
    private BaseModelCallback() {}

    public BaseModelCallback(Class<ModelResponse> classModel) {
        this.classModel = classModel;
    }

    @Override
    public void onSuccess(ModelResponse modelResponse, Call call, Response response) {

    }

    @Override
    public ModelResponse convertSuccess(Response response) throws Exception {
        final String jsonStr = StringConvert.create().convertSuccess(response);
        LogUtils.e("userinfo",jsonStr);
        ModelResponse model = null;
        model = JSONUtils.fromJsonString(jsonStr, classModel);
        // The body has already been read into jsonStr by this point; if parsing throws, this close
        // is not reached.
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
