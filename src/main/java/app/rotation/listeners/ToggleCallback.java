/*
 * Two-method callback that CallbackBroadcastReceiver drives on screen-on and screen-off
 * broadcasts.
 */
package app.rotation.listeners;

public interface ToggleCallback {
    void onEnabled();
    void onDisabled();
}
