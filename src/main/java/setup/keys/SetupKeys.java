/*
 * One key string, held in a static field that is not final, so code can reassign it.
 */
package setup.keys;

public final class SetupKeys {
    public static String FIRST_SETUP_DONE = "syokai_settei";
}
