// Stand-in for the DCloud/HBuilder host's application base class (not served by any registry): a plain Application.
package io.dcloud.application;

import android.app.Application;

/**
 * Base class of the app's Application. The host's own start-up work is not here; subclasses
 * override onCreate, attachBaseContext and onTerminate of android.app.Application as usual.
 */
public class DCloudApplication extends Application {
}
