/*
 * Collects unrelated text values, such as keys, message pieces, format patterns and a path prefix,
 * as fields with no methods. Many pieces carry their own spaces or punctuation at one or both ends
 * so that callers can join them by plain concatenation, and changing that spacing changes every
 * message built from them.
 */
package com.google.android.material.navigation.strings;

/**
 * Shared string values read by field name. The fields are public, static and not final, so any
 * code can reassign them, and each read sees the value current at that moment.
 */
public class NavigationStrings {
    /**
     * Holds the same text as manualModeKey, but the two are separate fields. Reassigning one leaves
     * the other unchanged, so update both if they must stay equal.
     */
    public static String BFEXGoO = "app_betsu_tekiyou";
    public static String jacktyuuKey = "jacktyuu";
    public static String CviQrC = "consent_settings";
    public static String DruMnwugcF = "_id";
    public static String EUcLFxrmmnvZdA = "networkCallback";
    public static String HCt = "_ev";
    public static String IqbnVGDmnYf = "owner";
    /**
     * The trailing space separates this word from whatever follows, as in "Operation " + "x"
     * giving "Operation x".
     */
    public static String KKtHmWZhmgO = "Operation ";
    /**
     * Both literals start out as the same interned String, so == with BFEXGoO is true until either
     * field is reassigned; compare with equals to test the text.
     */
    public static String manualModeKey = "app_betsu_tekiyou";
    /**
     * The leading and trailing spaces are part of the value, because this piece is joined between
     * two others. For example, "a" + " -> " + "b" gives "a -> b".
     */
    public static String KTsyiEwdlWx = " -> ";
    /**
     * Holds the same text as the platform constant Settings.ACTION_MANAGE_OVERLAY_PERMISSION, the
     * intent action for the screen where a user allows drawing over other apps.
     */
    public static String LINIBgaPfCShit = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
    /**
     * Starts with a comma and a space so it can follow an earlier value: "a" + this + 3 gives "a,
     * eventCleanUpAge=3".
     */
    public static String LOCswidcOYvywz = ", eventCleanUpAge=";
    public static String OInUCqweiZuIB = "requires_charging";
    public static String PJXSSqgyM = "set_timestamp";
    public static String QDHkMEYTUPL = "instance";
    public static String QxhRTnEwJW = "Unable to parse timezone offset. appId";
    public static String RfqyHifX = "android:style";
    /**
     * Format pattern with one %s slot. String.format throws MissingFormatArgumentException if no
     * argument is supplied.
     */
    public static String SZVJLXBnjGdiQRT = "Expected string for var name. got %s";
    public static String UZAQSy = "invalidated";
    public static String UZzTPZZaM = "_nd";
    public static String UdemDYmBjgOhg = "CctTransportBackend";
    public static String VgoiMMmSNeIH = "item_list";
    public static String WCf = "WorkSourceUtil";
    public static String YRwxhWjhA = ", modelClass=";
    public static String ZDgwNSlMqv = "STRING";
    public static String aBkgMBoNyXe = "DELETE";
    public static String bQwnianjVRm = "main_hyoujityuu";
    public static String ccAPzZOPWB = "No Sessions subscribers. Not listening to lifecycle events.";
    public static String dVJSZUwtJjqjqTB = "timed_out_event_name";
    public static String daFjywqMUZMqFZn = "VALUE_NOT_SET";
    /**
     * Has no leading dot, whereas TransportStrings.tsunagiServiceClass starts with one; account
     * for that when joining either to a package name.
     */
    public static String dexWPt = "rotation2.NotifiService";
    /**
     * Ends with a slash so that a file name can be appended directly.
     */
    public static String dyKCpcnG = "/data/misc/profiles/cur/0/";
    public static String edBJWlyO = "android:support:activity-result";
    public static String contactAddress = "contact@developer.example";
    public static String hZvpWlqZn = "mShowsDialog = false: ";
    public static String hhq = "scope";
    public static String jNfivM = "timeout == null";
    public static String jdmfSwnTmrqczQW = "events";
    public static String kLEKlwAqN = "INITIALIZATION";
    public static String lUBepbO = "0E0";
    public static String nskXKH = "zzl";
    /**
     * The \n escape makes this message span two lines when shown.
     */
    public static String oOErqmRHPEUEclq = "Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`";
    public static String oQBqNZu = "bufferSize must be > 0";
    public static String pyf = "out == null";
    public static String pyjUeA = ", model=";
    public static String qvzPaAX = ", ramUsed=";
    public static String rbakfxIoSne = "target_os_version";
    public static String testPackage = "test";
    public static String tkymSx = "    ";
    public static String tnPAjhUsEjroyYP = ", ";
    public static String uUMwSQzM = ":";
    /**
     * Ends with a colon and a space so that a package name can follow directly.
     */
    public static String vqqtnYiIEVwiVP = "Could not find package: ";
    public static String wRFLI = "metadata_fingerprint";
    public static String wUS = "processor";
    public static String xaeMvhRLTzw = "Fragment ";
    /**
     * Ends with a space so that further text can follow directly.
     */
    public static String yCAfghsfouXsMh = "Unable to instantiate fragment ";
}
