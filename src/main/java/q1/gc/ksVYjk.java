package q1.gc;

public final class ksVYjk {
    public static String DqhbtCqWyzQa = "android.permission.ACCESS_FINE_LOCATION";
}
