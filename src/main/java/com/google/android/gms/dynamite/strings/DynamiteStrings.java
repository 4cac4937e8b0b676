/*
 * Exposes public static, non-final String fields: package and class names, keys, log and error
 * texts, SQL text and short pieces for building larger strings. Nothing in the class uses them.
 * Since the fields are not final, they are not inlined at compile time; each read goes to the
 * class, and a reassignment is seen by every reader that follows.
 */
package com.google.android.gms.dynamite.strings;

public class DynamiteStrings {
    public static String vendingPackage = "com.android.vending";
    public static String uploadClientError = "Upload called in the client side when service should be used";
    /**
     * Despite the field's name, the value is an SQL query: it returns one row holding the largest
     * bundle_end_timestamp in the queue table, and under SQL aggregate rules that row holds NULL
     * when the table has no rows.
     */
    public static String classLoaderErrorQuery = "select max(bundle_end_timestamp) from queue";
    public static String closeBraceSuffix = "}";
    public static String invalidEventParamMessage = "Invalid default event parameter type. Name, value";
    public static String insetsKey = "insets";
    public static String badChannelMessage = "Bad channel to read from";
    public static String commitPrefix = "Commit: ";
    public static String attributionCacheTtlKey = "measurement.sdk.attribution.cache.ttl";
    public static String lockKey = "lock";
    public static String cnGooglePrefix = "cn.google";
    public static String generationKey = "generation";
    public static String minidumpFileName = "minidump_file";
    public static String autoSizeHelperName = "ACTVAutoSizeHelper";
    public static String appLocalesRecordFile = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";
    public static String audioKey = "audio";
    public static String runAttemptCountKey = "run_attempt_count";
    public static String activityKey = "activity";
    public static String rotationKey = "rotation";
    public static String elementsKey = "elements";
    public static String installationIdName = "InstallationId";
    public static String postNotificationsPermission = "android.permission.POST_NOTIFICATIONS";
    public static String unsupportedMatteMessage = "Unsupported matte type: ";
    public static String v2CheckFailedMessage = "V2 version check failed: ";
    public static String nullString = "null";
    public static String zzjReference = "zzj";
    public static String dailyRealtimeDcuCountKey = "daily_realtime_dcu_count";
    /**
     * Same text as MessageConstants.analyticsStorage; equal string literals are interned, so both
     * fields start out pointing at one String object, and == holds between them until either field
     * is reassigned.
     */
    public static String analyticsStorageKey = "ANALYTICS_STORAGE";
    /**
     * Opens a brace and ends with a space before the appended value; closeBraceSuffix in this
     * class holds the matching "}".
     */
    public static String workSpecPrefix = "{WorkSpec: ";
    /**
     * An SQL statement that adds a column app_version_int of type INTEGER to the apps table; with
     * no DEFAULT given, rows already in the table hold NULL in the new column.
     */
    public static String alterAppsTableSql = "ALTER TABLE apps ADD COLUMN app_version_int INTEGER;";
    public static String serializerKey = "serializer";
    public static String userPropertiesThreadError = "Cannot get user properties from analytics worker thread";
    public static String contentSelectionEndName = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END";
    public static String nmKey = "nm";
    /**
     * Ends with the label appId after the sentence, leaving the app id value to be placed after
     * it.
     */
    public static String filterInsertFailedMessage = "Failed to insert filter results (got -1). appId";
    public static String fragmentManagerName = "FragmentManager";
    public static String runtimeCounterKey = "runtime.counter";
    public static String inAppReviewCallbackName = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback";
    public static String viewKey = "view";
    public static String xxSuffix = "xx";
    public static String classLoaderError = "Failed to get thread context classloader ";
    public static String activityOptionsBundleKey = "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE";
    /**
     * The same two characters as TextConstants.commaSeparator: a comma, then a space.
     */
    public static String listSeparator = ", ";
    public static String appMeasurementNotInitialized = "AppMeasurement is not initialized";
    public static String activityBackgroundingMessage = "Activity backgrounding at ";
    public static String longKey = "long";
    public static String mapEntryRetainError = "This container does not support retaining Map.Entry objects";

    /**
     * Empty public constructor; creating an instance gives no access beyond what the static fields
     * already give.
     */
    public DynamiteStrings() {
    }
}
