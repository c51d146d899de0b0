// Build shim for android.support.v7.app.NotificationCompat (dropped from appcompat 27): a thin subclass of the v4 NotificationCompat.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    /** The v4 builder under the old v7 name; its setters return the v4 Builder type. */
    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
