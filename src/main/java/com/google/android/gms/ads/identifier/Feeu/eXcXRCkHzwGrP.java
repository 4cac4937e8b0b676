package com.google.android.gms.ads.identifier.Feeu;

public final class eXcXRCkHzwGrP {
    public static String EkWTSNIFnhkGQAz = "system";
    public static String IUafQpdLYhpGN = "android.intent.action.HEADSET_PLUG";
    public static String ZxuamuxOuFBOT = "jack";
    public static String nDYUyomuhbFQ = "per_app_rotation_auto_save";
}
