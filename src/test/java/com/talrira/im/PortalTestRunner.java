package com.talrira.im;

import com.talrira.stub.server.PortalServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the server stand-in, started once outside the sandbox;
 * the portal.server setting points the app's base URLs at it before the app starts.
 */
public class PortalTestRunner extends RobolectricTestRunner {

    private static PortalServer server;

    public PortalTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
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
