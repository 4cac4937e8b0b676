/*
 * An immutable holder. The constructor stores its four arguments in final fields with no checks,
 * so a null icon, label or package name is kept as given.
 */
package app.rotation.listeners;

import android.graphics.drawable.Drawable;

/** One row of the app lists: an app (or the lock screen) and the rotation mode stored for it. */
public class AppEntry {
    public final Drawable icon;
    public final String label;
    public final int mode;
    public final String packageName;

    public AppEntry(Drawable icon, String label, int mode, String packageName) {
        this.icon = icon;
        this.label = label;
        this.mode = mode;
        this.packageName = packageName;
    }
}
