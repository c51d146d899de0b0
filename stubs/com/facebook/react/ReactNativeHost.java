// Stand-in for React Native 0.40 (bridge and JS engine need native libraries): owns the application's instance manager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Creates the instance manager on first use from the packages the subclass lists.
 */
public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    /**
     * Destroys the instance manager, if any; the next getReactInstanceManager() makes a new one.
     */
    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    protected ReactInstanceManager createReactInstanceManager() {
        String bundle = getJSBundleFile();
        if (bundle == null) {
            bundle = "assets://" + getBundleAssetName();
        }
        return new ReactInstanceManager(mApplication, getPackages(), bundle, getUseDeveloperSupport());
    }

    /**
     * A bundle file on disk, or null to use the packaged asset.
     */
    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
