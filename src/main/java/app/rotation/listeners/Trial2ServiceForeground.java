/*
 * Starts a TrialService2 in the foreground with an explicit service type, using the
 * startForeground overload that exists from API level 29.
 */
package app.rotation.listeners;

import android.app.Notification;

import jp.gartenia.android.rotationcontrolpro.rotation2.TrialService2;

public abstract class Trial2ServiceForeground {
    public static void startForegroundCompat(TrialService2 service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }
}
