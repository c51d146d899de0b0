// Stand-in for React Native 0.40 (bridge needs native libraries): a callback a native module calls with its results.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
