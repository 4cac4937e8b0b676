package androidx.recyclerview.widget.xc;

public final class NOQUo {
    public static String GMiMG = "homeapp_select_button";
    public static String QjaDZLaYNFpbkWP = ".rotation2.TsunagiService";
}
