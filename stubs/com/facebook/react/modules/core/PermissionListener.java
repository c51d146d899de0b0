// Stand-in for React Native 0.40: receives the result of a permission request made for React code.
package com.facebook.react.modules.core;

public interface PermissionListener {

    /**
     * Returns true when the listener is done and can be dropped.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
