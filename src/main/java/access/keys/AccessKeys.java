/*
 * Holds the package name as a static string that any code can reassign.
 */
package access.keys;

public final class AccessKeys {
    public static String PACKAGE_NAME = "jp.gartenia.android.rotationcontrolpro";
}
