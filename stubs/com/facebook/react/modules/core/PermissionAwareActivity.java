// Stand-in for React Native 0.40: an activity that requests permissions on behalf of React code.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
