package com.talrira.im;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;

import com.talrira.stub.device.PhoneContactsProvider;
import com.talrira.stub.server.PortalServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

import koal.ssl.AutoService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once outside the sandbox;
 * the portal.server setting points the app's base URLs at it before the app starts. The device it runs
 * on has the security client's SSL service and the phone's contacts provider (stand-ins), other apps'
 * parts that the app's manifest does not declare.
 */
public class PortalTestRunner extends RobolectricTestRunner {

    private static PortalServer server;

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Device.class;
    }

    /** Installs the device's parts on the fresh host of each test, after the application is created. */
    public static class Device extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                // the test class's static set-up (a build flag it turns on) runs before the application starts
                Class.forName(method.getDeclaringClass().getName(), true, method.getDeclaringClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Application app = RuntimeEnvironment.getApplication();
            ComponentName vpn = new ComponentName("koal.ssl.client", AutoService.class.getName());
            shadowOf(app.getPackageManager()).addServiceIfNotPresent(vpn);
            shadowOf(app.getPackageManager()).addIntentFilterForService(vpn, new IntentFilter("koal.ssl.vpn.service"));
            Intent bind = new Intent("koal.ssl.vpn.service").setComponent(vpn);
            shadowOf(app).setComponentNameAndServiceForBindService(vpn, Robolectric.setupService(AutoService.class).onBind(bind));
            Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
            PhoneContactsProvider.clear();
        }
    }

    static synchronized void startServer() {
        if (server != null) {
            return;
        }
        try {
            server = PortalServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("portal.server", server.getBaseUrl());
    }
}
