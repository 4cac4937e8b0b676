package j0.BKHB;

public final class uVaum {
    public static String DnFqAonKotR = "android.intent.action.MAIN";
}
