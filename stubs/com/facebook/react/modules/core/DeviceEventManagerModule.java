// Stand-in for React Native 0.40 (no JS engine here): holds the JavaScript event emitter interface.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    /**
     * Obtained through ReactContext.getJSModule; each emit is recorded on that context.
     */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }

    private DeviceEventManagerModule() {
    }
}
