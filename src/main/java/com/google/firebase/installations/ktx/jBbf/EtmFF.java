package com.google.firebase.installations.ktx.jBbf;

public final class EtmFF {
    public static String hbQhnM = "location_syokaizumi";
}
