package p1.rG;

public final class PtDPewlzYNetw {
    public static String ImgwrSdBFWJxG = "syokai_settei";
}
