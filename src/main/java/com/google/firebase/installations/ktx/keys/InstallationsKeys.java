package com.google.firebase.installations.ktx.keys;

public final class InstallationsKeys {
    public static String LOCATION_REQUESTED = "location_syokaizumi";
}
