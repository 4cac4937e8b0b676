/*
 * Starts a DetectService in the foreground with an explicit service type, using the
 * startForeground overload that exists from API level 29.
 */
package app.rotation.listeners;

import android.app.Notification;

import jp.gartenia.android.rotationcontrolpro.rotation2.DetectService;

public abstract class DetectServiceForeground {
    public static void startForegroundCompat(DetectService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
