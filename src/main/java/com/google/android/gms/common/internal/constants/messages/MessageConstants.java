/*
 * Holds a flat set of public static String fields: log and exception texts, intent action names,
 * map and bundle keys, class names and short text pieces meant to be joined to other values. No
 * code here reads or writes them; the class only publishes values for other code to read or
 * concatenate. Each field is static but not final, so none is a compile-time constant: every
 * reader fetches the current value from the class at run time, and an assignment anywhere changes
 * what all later readers see.
 */
package com.google.android.gms.common.internal.constants.messages;

public class MessageConstants {
    public static String dataUrlError = "data URL did not have correct base64 format.";
    public static String timeSetAction = "android.intent.action.TIME_SET";
    public static String notifServiceSuffix = ".rotation2.NotifiService";
    public static String bindSessionError = "Failed to bind session lifecycle service to application.";
    public static String detectKey = "detect_kirikaemati2";
    /**
     * Two spaces come before the hash sign, so joining with a following number gives, for example,
     * "Fragment" + this + "3" = "Fragment  #3".
     */
    public static String hashSeparator = "  #";
    public static String saveStateNoFragments = "saveAllState: no fragments!";
    public static String etSuffix = "_et";
    public static String marketSearchUri = "market://search?q=pub:Sample Studio";
    public static String missingPropertiesMessage = "Missing required properties:";
    public static String playServicesUnavailable = "GooglePlayServices not available due to error ";
    public static String beginObjectToken = "BEGIN_OBJECT";
    public static String sourceInputMethod = "SOURCE_INPUT_METHOD";
    public static String analyticsStorage = "ANALYTICS_STORAGE";
    public static String pendingState = "PENDING";
    public static String outputKey = "output";
    public static String emptyString = "";
    /**
     * Starts with a space and has no subject, so it reads as a sentence only after a name, e.g.
     * "lock" + this gives "lock release without a matched acquire!".
     */
    public static String unmatchedReleaseMessage = " release without a matched acquire!";
    public static String frameKey = "frame";
    public static String clearingNonConfigStateMessage = "Clearing non-config state for saved state of Fragment ";
    /**
     * Opens a square bracket that it does not close, so a "]" has to be appended after the cause
     * text for the result to be balanced.
     */
    public static String failureCauseMessage = "FAILURE, cause=[";
    public static String diskSpaceSuffix = " diskSpace";
    public static String dousatyuuKey = "dousatyuu";
    public static String sessionLifecycleServiceName = "SessionLifecycleService";
    public static String fragmentPrefix = "Fragment ";
    public static String workSpecName = "WorkSpec";
    public static String statementKey = "statement";
    public static String toStringName = "toString";
    public static String tsunagiKey = "tsunagi";
    public static String installReferrerUnavailable = "Play Service for fetching Install Referrer is unavailable on device";
    public static String measurementEnabledMessage = "App measurement collection enabled";
    public static String dynamiteLoaderError = "Failed to load IDynamiteLoader from GmsCore: ";
    public static String updateProxiesClass = "androidx.work.impl.background.systemalarm.UpdateProxies";
    public static String mustBeSetSuffix = " must be set";
    public static String uiSuffix = "_ui";
    public static String usageKey = "usage";
    public static String fixed32Type = "FIXED32";
    public static String closeBrace = "}";
    public static String receiverFlagsConflict = "Cannot specify both RECEIVER_VISIBLE_TO_INSTANT_APPS and RECEIVER_NOT_EXPORTED";
    public static String albumArtistKey = "android.media.metadata.ALBUM_ARTIST";

    /**
     * Public no-argument constructor with an empty body; an instance holds no state of its own,
     * and the static fields are reached through the class either way.
     */
    public MessageConstants() {
    }
}
