/*
 * Provides public static, non-final String fields: keys, class and service names, state labels,
 * algorithm and type names, log messages and one-character pieces used to build text. Nothing in
 * the class uses them. Because none is final, the values are read from the class at run time, and
 * any assignment to a field changes the value seen by all code that reads it afterward.
 */
package com.google.android.material.bottomappbar.messages;

public class BottomAppBarMessages {

    public static String overrideCustomThemeKey = "overrideCustomTheme";
    public static String shortClassName = "java.lang.Short";
    public static String multiAutoCompleteName = "MultiAutoCompleteTextView";
    /**
     * closeParenLabel below holds the same ")" text; both begin as one interned String object.
     */
    public static String closeParenText = ")";
    public static String colonSeparator = ": ";
    public static String adStorageKey = "AD_STORAGE";
    public static String classNameKey = "className";
    public static String customActionsPrefix = ", custom actions=";
    public static String saveLayerName = "Layer#saveLayer";
    public static String observerCallFailedMessage = "Failed to call observer method";
    public static String firstAdExposureMessage = "First ad exposure time was never set";
    public static String moveFromActivityCreatedPrefix = "movefrom ACTIVITY_CREATED: ";
    /**
     * Starts and ends with a space, so it sits between two numbers, e.g. "5" + this + "4" gives "5
     * entries when adding rollout assignments. Maximum allowable: 4".
     */
    public static String rolloutEntriesMessage = " entries when adding rollout assignments. Maximum allowable: ";
    public static String appContextNullMessage = "appContext must not be null";
    public static String closeBracket = "]";
    public static String sessionConfigFetcherName = "SessionConfigFetcher";
    public static String noReferrerMessage = "No referrer defined in Install Referrer response";
    /**
     * Holds a single double-quote character; the backslash is only Java escape syntax, so the
     * string's length is 1.
     */
    public static String quoteMark = "\"";
    public static String getModuleName = "getModule";
    public static String adIdConsentFlag = "measurement.client.ad_id_consent_fix";
    public static String databaseBuilderMessage = "More than one of createFromAsset(), createFromInputStream(), and createFromFile() were called on this Builder, but the database can only be created using one of the three configurations.";
    public static String layoutInflaterService = "layout_inflater";
    public static String inNullMessage = "in == null";
    public static String closeParenLabel = ")";
    /**
     * statusBarManagerServiceName in this class holds the same class name, so the two fields start
     * out equal and refer to one interned String.
     */
    public static String statusBarManagerClass = "android.app.StatusBarManager";
    public static String batteryOkayAction = "android.intent.action.BATTERY_OKAY";
    public static String lottieDrawCrashMessage = "Lottie crashed in draw!";
    public static String stateKey = "state";
    public static String emptyLiteral = "";
    public static String failureOutputDataPrefix = "Failure {mOutputData=";
    public static String notifManCompatName = "NotifManCompat";
    public static String iteratorClass = "java.util.Iterator";
    public static String statusBarManagerServiceName = "android.app.StatusBarManager";
    public static String inProgressState = "IN_PROGRESS";
    public static String triggerContentUpdateDelayKey = "trigger_content_update_delay";
    public static String inputKey = "input";
    public static String attemptNumberKey = "attemptNumber";
    /**
     * Same text as KeyConstants.deniedState; as equal literals they begin as the same String
     * object.
     */
    public static String deniedLabel = "DENIED";
    public static String callbackKey = "callback";
    public static String integerType = "INTEGER";
    public static String closeBraceLabel = "}";
    public static String startYKey = "startY";
    public static String viewNullMessage = "View may not be null";
    /**
     * A standard MessageDigest algorithm name; MessageDigest.getInstance with it returns a digest
     * that produces 20 bytes, and getInstance throws NoSuchAlgorithmException on a platform that
     * lacks it.
     */
    public static String sha1Algorithm = "SHA-1";
    public static String buttonMissingMessage = "Button does not exist";
    /**
     * Begins with "}" to close a brace opened in text placed before it, and ends with a space
     * before the value that follows.
     */
    public static String runningWorkersMessage = "}, running workers queues = ";
    public static String cachedCrashReportsMessage = "Sending cached crash reports...";
    public static String nullGeneratorMessage = "Null generator";
    public static String delegateKey = "delegate";
    /**
     * Begins with a space, so a class name must come before it, e.g. "Foo" + this gives "Foo does
     * not implement interface method onStartNestedScroll".
     */
    public static String interfaceNotImplementedMessage = " does not implement interface method onStartNestedScroll";
    public static String unknownTreeObjectMessage = "Unknown object in the tree!";
    public static String nullReferenceMessage = "null reference";

    /**
     * Empty public constructor; an instance holds nothing, and all values live in the static
     * fields.
     */
    public BottomAppBarMessages() {
    }
}
