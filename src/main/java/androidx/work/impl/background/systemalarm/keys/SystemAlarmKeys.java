/*
 * Two reassignable static strings; any code may overwrite either value at run time.
 */
package androidx.work.impl.background.systemalarm.keys;

public final class SystemAlarmKeys {
    public static String LOCK_ASSIST_PENDING = "lock_user_hojyo_mati";
    public static String START_FOREGROUND = "start_foreground";
}
