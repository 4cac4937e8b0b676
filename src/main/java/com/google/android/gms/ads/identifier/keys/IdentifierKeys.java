/*
 * Holds two string keys as public static fields that any code may reassign.
 */
package com.google.android.gms.ads.identifier.keys;

public final class IdentifierKeys {
    public static String SYSTEM_EXTRA = "system";
    public static String PER_APP_AUTO_SAVE = "per_app_rotation_auto_save";
}
