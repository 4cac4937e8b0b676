package constants.extras;

/**
 * Intent extra keys. MANUAL_MODE is the flag every starter sends together with "number" when it
 * picks the orientation by index instead of the saved "select_button".
 */
public class ExtraKeys {
    public static String MANUAL_MODE = "app_betsu_tekiyou";
}
