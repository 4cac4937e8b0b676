/*
 * Holds named string literals used elsewhere in the program as keys, flags, SQL, log fragments and
 * message pieces. The fields are public, static and not final, so an assignment at runtime changes
 * the value every later reader sees.
 */
package app.chip.strings;

public class StringConstants {
    public static String generatorTypeKey = "generatorType";
    public static String packageKey = "package";
    public static String jackKey = "jack";
    public static String attributionUuidGenerationFlag = "measurement.rb.attribution.uuid_generation";
    /**
     * Ends in a colon and a space, so appending a number directly reads as, for example,
     * fromIndex: 5.
     */
    public static String fromIndexPrefix = "fromIndex: ";
    public static String dynamiteLoaderName = "dynamiteLoader";
    public static String programLoadFailedMessage = "Program loading failed";
    public static String rotationKey = "rotation";
    /**
     * A format pattern with one %s slot; String.format with the argument foo yields Undefined has
     * no function foo.
     */
    public static String undefinedFunctionMessage = "Undefined has no function %s";
    public static String closeBrace = "}";
    public static String createFromFamiliesWithDefaultName = "createFromFamiliesWithDefault";
    public static String doubleSpace = "  ";
    /**
     * Begins with a comma and a space, so it can sit between two concatenated parts without extra
     * separators.
     */
    public static String expectedChildOfMessage = ", expected child of ";
    public static String outerThisField = "this$0";
    public static String gsmName = "GSM";
    public static String errorSeparator = "; error: ";
    /**
     * Starts with a space, so it reads as a sentence when appended directly to a name.
     */
    public static String onDetachNotCalledMessage = " did not call through to super.onDetach()";
    public static String purgedEmptyBundlesMessage = "Purged empty bundles";
    public static String bytesEmptyMessage = "bytes is empty";
    public static String kKey = "k";
    public static String idKey = "id";
    public static String backEventKey = "backEvent";
    public static String stringKey = "string";
    public static String dataKey = "data";
    public static String sessionIdKey = "sessionId";
    public static String disableFirebaseInstanceIdFlag = "measurement.integration.disable_firebase_instance_id";
    public static String addToCartEvent = "add_to_cart";
    public static String fireInstallationsName = "fire-installations";
    public static String deleteCharAtExpression = "this.deleteCharAt(index)";
    public static String detectByAccessibilityKey = "detect_by_accessibility";
    /**
     * A complete SQLite statement, ended by a semicolon, that adds an integer dev_cert_hash column
     * to the apps table.
     */
    public static String addDevCertHashColumnSql = "ALTER TABLE apps ADD COLUMN dev_cert_hash INTEGER;";
    public static String audienceFilterValuesTable = "audience_filter_values";
    public static String filterResultsStoreErrorMessage = "Error storing filter results. appId";
    public static String lengthKey = "length";
    public static String appIdKey = "app_id";
    public static String nonNullReferenceMessage = "non-null reference";
    public static String googlePackage = "com.google";
    public static String nameKey = "name";
    public static String popDirectionPrefix = "mPopDirection=";
    /**
     * The text stops at Type, name, so the type and name concatenated after it complete the
     * message.
     */
    public static String nameFormatMessage = "Name must consist of letters, digits or _ (underscores). Type, name";
    public static String space = " ";
    public static String organicName = "organic";
    public static String shortNameKey = "zze";
    /**
     * Starts with two spaces and ends in an equals sign, so appending a value gives an indented
     * name=value line.
     */
    public static String needMenuInvalidatePrefix = "  mNeedMenuInvalidate=";
    public static String lairSuffix = "_lair";
    public static String toStringName = "toString";
    /**
     * Starts with a space, and a hexadecimal number appended to it reads, for example, id=0x1f.
     */
    public static String idHexPrefix = " id=0x";
    public static String failedSuffix = " failed";
    public static String diskUsedSuffix = " diskUsed";
}
