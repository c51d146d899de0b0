/*
 * Performs the same conversion as BaseModelCallback, but for BaseResponsei3 models. convertSuccess
 * reads the body as text, parses it with JSONUtils into the class passed to the public
 * constructor, and closes the response before returning. Because onSuccess is an empty default,
 * subclasses override only what they need.
 */
package com.mivinia.call.api.base;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.mivinia.call.util.JSONUtils;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseModelCallbacki3<ModelResponse extends BaseResponsei3> extends AbsCallback<ModelResponse> {
    private Class<ModelResponse> classModel;
    private BaseModelCallbacki3(){}
    public BaseModelCallbacki3 (Class<ModelResponse> model) {
        //运行时会出现泛型擦除,导致不能准确获取class,所以用这个方法
        classModel = model;
    }

    @Override
    public void onSuccess(ModelResponse response, Call call, Response response2) {
    }

    @Override
    public ModelResponse convertSuccess(Response response) throws Exception {
        String jOKGOResponse = StringConvert.create().convertSuccess(response);
        final ModelResponse model = (ModelResponse) JSONUtils.fromJsonString(jOKGOResponse, classModel);
        response.close();
        return model;
    }

    protected boolean autoCache() {
        return true;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }
}
