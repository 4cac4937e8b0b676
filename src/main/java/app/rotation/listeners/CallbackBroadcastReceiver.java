/*
 * Broadcast receiver that turns screen-on and screen-off intents into onEnabled and onDisabled
 * calls on a ToggleCallback given at construction. onReceive reads the action, tests it against
 * the two actions through the static helpers, and forwards to the callback.
 */
package app.rotation.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CallbackBroadcastReceiver extends BroadcastReceiver {
    private final ToggleCallback callback;

    public CallbackBroadcastReceiver(ToggleCallback callback) {
        this.callback = callback;
    }

    // Static forwarding helpers that onReceive calls.
    public static void notifyEnabled(ToggleCallback callback) {
        callback.onEnabled();
    }

    public static void notifyDisabled(ToggleCallback callback) {
        callback.onDisabled();
    }

    public static boolean matchesEnabledAction(String s, Object o) {
        return s.equals(o);
    }

    public static boolean matchesDisabledAction(String s, Object o) {
        return s.equals(o);
    }

    public static String actionOf(Intent intent) {
        return intent.getAction();
    }

    public static StackTraceElement[] stackTraceOf(Throwable e) {
        return e.getStackTrace();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = actionOf(intent);
        // The constant is the object whose equals runs, so a null action yields false rather than
        // throwing; actions other than the two are ignored.
        if (matchesEnabledAction(Intent.ACTION_SCREEN_ON, action)) {
            notifyEnabled(this.callback);
        } else if (matchesDisabledAction(Intent.ACTION_SCREEN_OFF, action)) {
            notifyDisabled(this.callback);
        }
    }
}
