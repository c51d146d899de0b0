/*
 * Lets JavaScript push data into native storage through the module named DataAndroid. setData
 * parses a JSON string into a model chosen by an integer type and hands it to AppUtils for saving.
 */
package com.talrira.im.rn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.LogUtils;

public class DataModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "DataAndroid";

    public DataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    /**
     * 将RN层提交的数据保存到Native，方便Native直接调用
     * @param type 标识
     * @param json json数据
     */
    @ReactMethod
    public void setData(int type, String json){
        LogUtils.i(String.format("js--java type=%s, json=%s", type, json));
        // Type 0 parses a User and type 1 a TokenInfo; any other type is logged and otherwise
        // ignored.
        switch (type){
            case 0:
                AppUtils.saveUser(JSONUtils.fromJsonString(json, User.class));
                break;
            case 1:
                AppUtils.saveTokenInfo(JSONUtils.fromJsonString(json, TokenInfo.class));
                break;
        }
    }

}
