package intent.keys;

public final class IntentStrings {
    public static String PATTERN_KEY = "notifi_pattern";
    public static String QUERY_CATEGORY = "android.intent.category.LAUNCHER";
}
