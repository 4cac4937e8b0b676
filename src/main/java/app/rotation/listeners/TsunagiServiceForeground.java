/*
 * Starts a TsunagiService in the foreground with an explicit service type, using the
 * startForeground overload that exists from API level 29.
 */
package app.rotation.listeners;

import android.app.Notification;

import jp.gartenia.android.rotationcontrolpro.rotation2.TsunagiService;

public abstract class TsunagiServiceForeground {
    public static void startForegroundCompat(TsunagiService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
