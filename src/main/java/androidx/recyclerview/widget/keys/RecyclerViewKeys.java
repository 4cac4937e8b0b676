/*
 * Two reassignable static strings; TSUNAGI_SERVICE starts with a dot, so it reads as a suffix.
 */
package androidx.recyclerview.widget.keys;

public final class RecyclerViewKeys {
    public static String HOME_APP_MODE = "homeapp_select_button";
    public static String TSUNAGI_SERVICE = ".rotation2.TsunagiService";
}
