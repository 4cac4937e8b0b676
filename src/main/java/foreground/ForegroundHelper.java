package foreground;

import android.app.Notification;
import android.app.Service;

/**
 * Puts a service in the foreground with a service type. core 1.9.0's ServiceCompat has no
 * startForeground with a type, so the callers (only on API 34+) come here.
 */
public final class ForegroundHelper {

    private ForegroundHelper() {
    }

    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
