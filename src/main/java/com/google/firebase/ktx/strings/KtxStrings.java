/*
 * Holds a flat pool of text constants as public static fields that other code reads by field name,
 * with no methods and no field depending on another. The values are a mix of log and error
 * messages, SQL statements, metadata keys and separators, so each one serves whichever caller
 * references it. Because none of the fields is final, any class can reassign one at runtime, and
 * every later reader then sees the new value.
 */
package com.google.firebase.ktx.strings;

public class KtxStrings {
    public static String CYIdAqKO = "Using developer consent only; google app id found";
    public static String DFdVwm = "FirebaseInitProvider ProviderInfo cannot be null.";
    /**
     * A complete SQLite statement whose IF NOT EXISTS clause lets it run again without error once
     * the index already exists.
     */
    public static String DyqiP = "CREATE INDEX IF NOT EXISTS `index_WorkSpec_last_enqueue_time` ON `WorkSpec` (`last_enqueue_time`)";
    /**
     * Starts and ends with quote and space characters, so it is meant to sit between other values
     * in a built message; trimming it would run words together.
     */
    public static String FkNm = "' should be in range ";
    public static String GCrOTeqBfEk = "other";
    public static String HiNIL = "StrokeContent#draw";
    public static String IKXXop = " maxAllowedDelay";
    public static String MBLyVtbXpr = "inputs";
    public static String NHCXqs = "com.google.android.gms.dynamic.IFragmentWrapper";
    public static String Nhjndz = "resolution";
    public static String manualModeKey = "app_betsu_tekiyou";
    public static String PGTlBnGG = ". Defaulting to Add.";
    public static String RjTmtACxJrEUoh = "API";
    public static String VtXtVKdfqm = "type,entry";
    public static String YklVufk = "): ";
    public static String YsqZqHFrzGeNc = "next_schedule_time_override";
    public static String ZqFR = "Bytes";
    public static String bJlFvSxMKnc = " mRemoving=";
    public static String ciScEeJjdIJf = "Deleting cached crash reports...";
    public static String eyfQuPyXICnzJs = "http://schemas.android.com/apk/res-auto";
    public static String fMZ = "Invalid manifest metadata for";
    public static String gWEbWGbWNHwJE = "Missing required properties:";
    public static String hgunalxR = "android.media.metadata.DISPLAY_SUBTITLE";
    public static String jsxqxmS = ",";
    public static String lOXrsIOhsL = "com.google.android.gms";
    public static String lgFivllRMTup = "FragmentManager";
    public static String mwSXnPrFmNIu = "Continuation returned null";
    public static String nDqJqDlKQIdVV = "ad_services_version";
    public static String nJKCmqHHIASYOaO = "ERROR";
    public static String oNwwQdXL = "https://developer.example/rotationcontrolpro";
    public static String pkawORg = "android:user_visible_hint";
    public static String poRnij = "Content found after the end of file";
    public static String tgbeg = "PurposeConsents";
    public static String usqdcyqdGyFFGbe = "";
    public static String vmPQrhfxNLmrMYL = "run_attempt_count";
    /**
     * Holds two escaped newlines, so printing it yields two separate closing-brace lines.
     */
    public static String zGpZQoQXH = "}\n}\n";
    public static String zoNiBlYwvIAy = "Next event must be ON_CREATE, it was ";
}
