// Stand-in for React Native 0.40 (bridge and JS engine need native libraries): an application that owns a React host.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
