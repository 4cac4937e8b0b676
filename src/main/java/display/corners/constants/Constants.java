/*
 * Holds shared string literals as public static fields: map keys, messages, SQL text, label
 * fragments and class-name suffixes. No field is final, so any code can reassign one, and every
 * later read sees the new value.
 */
package display.corners.constants;

public class Constants {

    /**
     * Begins and ends with a space, so it sits between two other pieces of text.
     */
    public static String pingUrlSuffix = " from pinging URL: ";
    public static String emptyString = "";
    public static String viewModelStoreError = "Calling getViewModelStore() before a Fragment reaches onCreate() when using setMaxLifecycle(INITIALIZED) is not supported";
    public static String lowercaseLocaleHint = "this as java.lang.String).toLowerCase(locale)";
    /**
     * Starts with a comma and space and ends with an equals sign, so it follows an earlier field
     * in built text; the other comma-led labels follow the same pattern.
     */
    public static String appProcessDetailsLabel = ", appProcessDetails=";
    public static String thisLabel = "<this>";
    public static String jsonKey = "json";
    /**
     * Ends with "IN ", so callers must append a parenthesized rowid list before the query is
     * valid.
     */
    public static String countQueueSql = "SELECT COUNT(1) FROM queue WHERE rowid IN ";
    public static String secondaryExecutionKey = "app_betsu_jikkoutyuu";
    public static String provideOnceError = "provide() can be called only once.";
    public static String reasonKey = "reason";
    public static String audienceFilterValuesKey = "audience_filter_values";
    public static String codeSuffix = " code";
    public static String toSeparator = " to ";
    public static String titleTextKey = "TITLE_TEXT_KEY";
    /**
     * Starts with a dot, so it is not a full class name until a package prefix is put in front of
     * it.
     */
    public static String notifiServiceClass = ".rotation2.NotifiService";
    public static String idKey = "id";
    public static String backendRequestPrefix = "BackendRequest{events=";
    public static String unitClassName = "kotlin.Unit";
    public static String firebaseInstallationIdLabel = ", firebaseInstallationId=";
    public static String nullLiteral = "NULL";
    public static String executorKey = "executor";
    public static String appStoreRefundKey = "app_store_refund";
    public static String fragmentManagerTag = "FragmentManager";
    public static String powerKey = "power";
    public static String notDrawerSuffix = " is not a drawer";
    public static String activityKey = "activity";
    public static String permissionRequestPrefix = "Permission request for permissions ";
    public static String tsunagiKey = "tsunagi";
    public static String removeObserverName = "removeObserver";
    public static String idToStringExpr = "id.toString()";
    /**
     * Holds the same text as notifiServiceClass, so changing one does not change the other.
     */
    public static String notifiServiceClassDup = ".rotation2.NotifiService";
    public static String pathKey = "path";
    public static String tsunagiServiceClass = ".rotation2.TsunagiService";
    public static String onStartEvent = "ON_START";
    public static String horizontalRunPrefix = "HorizontalRun ";
    public static String workTagMismatchMessage = "WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n";
    public static String dotSlashArt = ".     /  \\";
    public static String periodSuffix = " .";
    /**
     * Takes one bound parameter for the config_fetched_time cutoff and returns at most one app_id,
     * choosing by failed_config_fetch_time order.
     */
    public static String configFetchQuery = "select app_id from apps where app_id in (select distinct app_id from raw_events) and config_fetched_time < ? order by failed_config_fetch_time limit 1;";
    public static String timeToLiveKey = "time_to_live";
    /**
     * Same text as thisLabel, kept as a separate field.
     */
    public static String thisLabelAlt = "<this>";
    public static String valueLabel = ", value=";

    /**
     * Message text only; nothing here checks hash codes.
     */
    public static String hashCollisionMessage = "This cannot happen with fixed magic multiplier and grow-only hash array. Have object hashCodes changed?";

    public static String stringKey = "string";


}
