package androidx.work.impl.background.systemalarm.TmFG;

public final class hKUHPML {
    public static String VNWHH = "lock_user_hojyo_mati";
    public static String levQhLXfbuItQt = "start_foreground";
}
