// Stand-in for React Native 0.40 (bridge needs native libraries): the result holder handed to a native module method.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, String message, Throwable e);

    void reject(String message);
}
