// Stand-in for React Native 0.40 (bridge needs native libraries): a Java module that JavaScript could call.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    void initialize();

    void onCatalystInstanceDestroy();
}
