// Stand-in for koal's SSL VPN service of the security client app (not served by any registry; another app's service on a device).
package koal.ssl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binds as {@link IAutoService}. Starting reports its progress and then its success by the
 * koal.ssl.broadcast.* broadcasts, stopping reports its end; there is no gateway here, so a start succeeds.
 */
public class AutoService extends Service {

    private boolean started;

    private final IAutoService.Stub binder = new IAutoService.Stub() {
        @Override
        public boolean isStarted() {
            return started;
        }

        @Override
        public void start() {
            sendBroadcast(new Intent("koal.ssl.broadcast.startserver.inproc").putExtra("data", "正在连接安全网关"));
            started = true;
            sendBroadcast(new Intent("koal.ssl.broadcast.startserver.success"));
        }

        @Override
        public void stop() {
            started = false;
            sendBroadcast(new Intent("koal.ssl.broadcast.stopserver.success"));
        }

        @Override
        public void upgrade() {
            // no newer version is ever announced, so there is nothing to upgrade to
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
