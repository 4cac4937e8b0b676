/*
 * Publishes string values as public static, non-final fields: keys, type and class names, log
 * texts and separators that other code can combine into larger strings. Nothing here reads them.
 * Because they are not final, each reader sees whatever value was last stored in the field, not a
 * value fixed in at compile time.
 */
package com.google.android.gms.common.util.texts;

public class TextConstants {
    public static String arSuffix = "_ar";
    public static String workerParametersKey = "workerParameters";
    public static String rescheduleJobsError = "Cannot reschedule jobs. WorkManager needs to be initialized via a ContentProvider#onCreate() or an Application#onCreate().";
    public static String contentProviderFoundPrefix = "Found content provider ";
    public static String underscore = "_";
    public static String platformKey = "platform";
    public static String accessibilityFocusError = "Callbacks must not add ACTION_CLEAR_ACCESSIBILITY_FOCUS in populateNodeForVirtualViewId()";
    public static String storeKey = "store";
    public static String refreshTokenName = "RefreshToken";
    public static String appIdKey = "app_id";
    public static String inputConnectionCompatName = "InputConnectionCompat";
    public static String displayVersionKey = "displayVersion";
    public static String stopServiceAction = "stopservice";
    public static String jyuudentyuuKey = "jyuudentyuu";
    public static String accessDescDialogKey = "access_desc_dialog";
    /**
     * A comma followed by one space, for joining items, e.g. "a" + this + "b" gives "a, b".
     */
    public static String commaSeparator = ", ";
    /**
     * A regex character class that matches any one character other than an ASCII letter, digit or
     * dot; with String.replaceAll, "my-app 1.0" has two matches (the hyphen and the space), and
     * replacing each with "_" gives "my_app_1.0".
     */
    public static String invalidCharRegex = "[^a-zA-Z0-9.]";
    /**
     * Opens a brace and stops there, so the fields and a closing "}" must be appended to finish
     * the text.
     */
    public static String displayCutoutPrefix = "DisplayCutoutCompat{";
    public static String colorBurnName = "COLOR_BURN";
    public static String uninstantiableMessage = "Uninstantiable";
    public static String millisSuffix = "ms";
    public static String listIteratorClass = "kotlin.collections.ListIterator";
    public static String pcKey = "pc";
    public static String putFloatName = "putFloat";
    public static String stoppingUploadMessage = "Stopping uploading service(s)";
    public static String snSuffix = "_sn";
    public static String attributionUriSchemeKey = "measurement.rb.attribution.uri_scheme";
    public static String linkToDeathName = "linkToDeath";
    public static String hKey = "h";
    public static String roomType = "ROOM";
    public static String emptyValue = "";
    public static String googleSignalsKey = "google_signals";
    public static String importanceKey = "importance";
    public static String elementsKey = "elements";
    public static String zzhReference = "zzh";
    public static String xtSuffix = "_xt";
    public static String timestampKey = "timestamp";
    public static String endIconSizeError = "endIconSize cannot be less than 0";
    public static String disableNpaFlag = "measurement.disable_npa_for_dasher_and_unicorn";
    public static String uriKey = "uri";

    /**
     * Empty public constructor; instances carry no fields, so all the data stays in the shared
     * static values.
     */
    public TextConstants() {
    }
}
