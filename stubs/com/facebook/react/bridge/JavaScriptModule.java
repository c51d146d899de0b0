// Stand-in for React Native 0.40 (no JS engine here): marks an interface whose calls would go to JavaScript.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
