// Stand-in for React Native 0.40 (no JS engine here): what runs when JavaScript leaves a back press unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
