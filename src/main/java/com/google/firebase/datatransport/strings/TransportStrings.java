/*
 * Gathers another set of text values with no behaviour: message pieces, keys, a schema statement,
 * a query clause and format patterns. Several pieces open or close with spaces, commas or braces
 * so that callers can build longer text by concatenation, and editing that edge punctuation alters
 * every message assembled from them.
 */
package com.google.firebase.datatransport.strings;

/**
 * Another set of public, static, non-final strings. Each value holds only until some code assigns
 * that field.
 */
public class TransportStrings {
    public static String AODKAwt = "<this>";
    public static String ASyeyto = " mBackStackNesting=";
    /**
     * The leading comma and trailing space let it sit between two values: "size 4" + this + 5
     * gives "size 4, does not match actual size 5".
     */
    public static String AfCMiijsEQI = ", does not match actual size ";
    public static String BCHfVSYVpOefLk = ", device=";
    /**
     * Spaces at both ends keep it apart from the text on either side when concatenated.
     */
    public static String CGgc = " is not attached to window. ";
    public static String CJAWfGdcQe = "guava.concurrent.generate_cancellation_cause";
    public static String CKTPK = "exception";
    public static String CaPtqinXD = "Name must start with a letter or _ (underscore). Type, name";
    public static String DmWxbDCszESvRbs = "View ";
    public static String EeN = "lastIndexOf";
    public static String FGPDZyYKfZXXy = "delimiter";
    public static String GcjDPJwhuw = "lock";
    /**
     * Begins with a dot, so it works as a suffix: a package "p" plus this gives
     * "p.rotation2.TsunagiService".
     */
    public static String tsunagiServiceClass = ".rotation2.TsunagiService";
    public static String HdLYJskC = "Super calls with default arguments not supported in this target, function: resumeImpl";
    public static String currentPackageNameKey = "current_package_name";
    public static String JWxSHWSRAxP = "kotlin";
    public static String LTspoxZuGT = "Please set start drawable using R.attr#chipIcon.";
    public static String MCM = "POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY";
    public static String MdgvNjnxlFOhPe = "ResolvingResultCallback";
    public static String NCfhWeXmRPNbR = "android.summaryText";
    public static String NqHjGDiOaGwo = "raw_events";
    public static String RWhJvXUJxBnzKl = "android.support.BIND_NOTIFICATION_SIDE_CHANNEL";
    public static String SuVfIYgOTv = "measurement.dma_consent.service_dcu_event2";
    public static String SxT = " with executor ";
    public static String XjFRrTyjqEV = "key";
    public static String XpgwHnqth = "MeasurementServiceConnection.onServiceConnected";
    /**
     * One %s slot, filled with the provider's type name.
     */
    public static String bKYTfkGp = "Attempting to request an undeclared dependency Provider<%s>.";
    /**
     * SQLite rejects adding a column that already exists, so this statement must run at most once
     * per database.
     */
    public static String bPGGPVm = "ALTER TABLE transport_contexts ADD COLUMN extras BLOB";
    public static String cVMpGEiWv = "property_filters";
    /**
     * Two %s slots, filled in argument order.
     */
    public static String cjaSMQXnLFl = "%s.%s is not a function.";
    public static String dpWCDjkj = "Package manager required to locate emoji font provider";
    public static String gnOYkMLtIh = "SOURCE_CLIPBOARD";
    /**
     * Opens a brace that sijjTs, the single "}", can close, as in this + "x" + "}" giving
     * "Session{generator=x}".
     */
    public static String imFPrVKllQaqvcJ = "Session{generator=";
    /**
     * Same text as NavigationStrings.BFEXGoO and NavigationStrings.manualModeKey, yet a separate
     * field that can change on its own.
     */
    public static String manualModeKey = "app_betsu_tekiyou";
    public static String jBuBSicI = "NONE";
    public static String kSmENdOk = "Complex event with zero extra param count. eventName";
    public static String mxuffhmzKVpi = "CANCEL_BUTTON_TAG";
    public static String oAcMuphsWWp = "forcing fallback to container DynamiteLoader impl";
    public static String sAPojDKUVETxtLu = "Null transportName";
    public static String sijjTs = "}";
    /**
     * The spaces on both sides keep the clause apart from its neighbours when concatenated into a
     * query.
     */
    public static String snagikQr = " WHERE ";
    /**
     * The "\\" escape stands for one backslash, so the value is 11 characters: a dot, four spaces,
     * a slash, four spaces and a backslash.
     */
    public static String uTAy = ".    /    \\";
    public static String wPSpxhaRQI = "ComplexColorCompat";
    /**
     * The leading space separates it from the text before it.
     */
    public static String yHjthBsBnZeJhIj = " gmpAppId";
}
