/*
 * ACCELEROMETER_ROTATION equals the name of the system setting
 * Settings.System.ACCELEROMETER_ROTATION; STORAGE_REQUESTED is a separate key string.
 */
package settings.keys;

public final class SettingsKeys {
    public static String STORAGE_REQUESTED = "storage_syokaizumi";
    public static String ACCELEROMETER_ROTATION = "accelerometer_rotation";
}
