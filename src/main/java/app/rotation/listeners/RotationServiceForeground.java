/*
 * Starts a RotationService in the foreground with an explicit service type, using the
 * startForeground overload that exists from API level 29.
 */
package app.rotation.listeners;

import android.app.Notification;

import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;

public abstract class RotationServiceForeground {
    public static void startForegroundCompat(RotationService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
