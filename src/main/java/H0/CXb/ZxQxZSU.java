package H0.CXb;

public final class ZxQxZSU {
    public static String PcKNUPyhFmZA = "storage_syokaizumi";
    public static String rmr = "accelerometer_rotation";
}
