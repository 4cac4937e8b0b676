/*
 * Collects public static, non-final String fields: keys, flag and metadata names, state labels,
 * log texts and short pieces such as parentheses and brackets for building output. The class
 * contains no logic that reads them. Each field is looked up on the class at run time rather than
 * copied in at compile time, so a value assigned anywhere replaces the one every later reader
 * gets.
 */
package com.google.android.gms.measurement.sdk.api.keys;

public class KeyConstants {
    public static String leftKey = "left";
    public static String mapClass = "kotlin.collections.Map";
    public static String viewParentCompatName = "ViewParentCompat";
    public static String eSuffix = "_e";
    public static String requireBuildIdMeta = "com.crashlytics.RequireBuildId";
    public static String detectServiceSuffix = ".rotation2.DetectService";
    /**
     * Names two values, appId and eventName, after its sentence, leaving them to be appended in
     * that order.
     */
    public static String missingAggregateMessage = "Event being bundled has no eventAggregate. appId, eventName";
    public static String tcfDataEnabledFlag = "google_analytics_tcf_data_enabled";
    public static String clipToScreenError = "Could not call setClipToScreenEnabled() on PopupWindow. Oh well.";
    public static String zzeReference = "zze";
    public static String eventUptimeKey = "eventUptimeMs";
    public static String sessionStitchingFlag = "measurement.collection.enable_session_stitching_token.client.dev";
    public static String zzkReference = "zzk";
    public static String deniedState = "DENIED";
    public static String showPrefix = "show: ";
    public static String queuingState = "QUEUING";
    public static String replyToKey = "msg.replyTo";
    public static String emptyValue = "";
    public static String serviceKey = "service";
    public static String sgtmPreviewFlag = "measurement.sgtm.preview_mode_enabled";
    public static String toUpperCaseExpression = "this as java.lang.String).toUpperCase(locale)";
    public static String unrecognizedState = "UNRECOGNIZED";
    /**
     * closeParenSuffix below holds the same one-character text; both start as the same interned
     * String object.
     */
    public static String closeParen = ")";
    /**
     * A lowercase HTTP header name; header field names are case-insensitive under the HTTP
     * standard, so the lowercase form matches any other casing.
     */
    public static String fisMigrationAuthHeader = "x-goog-fis-android-iid-migration-auth";
    public static String recyclerCreateViewName = "RV CreateView";
    public static String sgtmUploadFlag = "sgtm_upload_enabled";
    public static String circlesKey = "circles";
    public static String booleanTestFlag = "measurement.test.boolean_flag";
    /**
     * Begins with a space and holds only the end of a sentence, so it must follow a value, e.g.
     * "abc" + this gives "abc to int".
     */
    public static String toIntSuffix = " to int";
    public static String selectedAppKey = "selected_app";
    public static String closeParenSuffix = ")";
    public static String charMatcherNoneName = "CharMatcher.none()";
    /**
     * Ends with the label appId so the app id value can follow the message.
     */
    public static String multipleAppConfigError = "Got multiple records for app config, expected one. appId";
    public static String armeabiAbi = "armeabi";
    public static String emptyArrayLiteral = "[]";
    public static String lockName = "lock";
    public static String dynamiteModuleName = "DynamiteModule";
    public static String actionViewAttributeMessage = "Ignoring attribute 'itemActionViewLayout'. Action view already specified.";
    public static String serviceShuttingDownMessage = "Local AppMeasurementService is shutting down";
    public static String manufacturerKey = "manufacturer";
    public static String emptyText = "";
    public static String zzfReference = "zzf";
    public static String mainActivityClassName = "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew";
    public static String numberKey = "number";

    /**
     * Public empty constructor; instances have no fields or behavior of their own.
     */
    public KeyConstants() {
    }
}
