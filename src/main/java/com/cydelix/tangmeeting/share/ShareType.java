package com.cydelix.tangmeeting.share;

/**
 * Where a meeting invitation is shared to.
 */
public enum ShareType {
    WX("com.tencent.mm"),
    QQ("com.tencent.mobileqq");

    private final String packageName;

    ShareType(String packageName) {
        this.packageName = packageName;
    }

    /** The app that receives the share. */
    public String getPackageName() {
        return packageName;
    }
}
