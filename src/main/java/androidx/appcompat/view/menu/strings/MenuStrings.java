/*
 * Holds fixed text used elsewhere, each piece as a public static String read by name: message
 * fragments, SQL, action names and map keys. No method here joins or checks these values, so
 * whoever appends a value decides the spacing and order. Some fields repeat the exact text of
 * others but stay independent fields.
 */
package androidx.appcompat.view.menu.strings;

/**
 * Shared string constants. The fields are not final, so they are not inlined at compile time and a
 * reassignment is seen by every later reader.
 */
public class MenuStrings {
    public static String AJT = "message_name";
    public static String AsDFWVxUrk = "location";
    public static String BVtYCtr = "First pass";
    public static String EKVe = "hd";
    /**
     * Begins with a comma and space, so it is meant to be appended after an earlier value.
     */
    public static String EfsAxOoglJB = ", version=";
    /**
     * Reads as the text of an error about registering a cancellation handler more than once;
     * nothing in this class throws it.
     */
    public static String IiXfCxKr = "invokeOnCancellation should be called at most once";
    public static String JwpeCPNFzzsRasG = "zzf";
    public static String KaLLgGAlHSn = "DynamiteModule";
    public static String NkoLSQIkiT = "missingDelimiterValue";
    public static String PCJj = "Trace";
    public static String RbnlVYfxFP = "g";
    public static String UJVQ = "Operation is not supported for read-only collection";
    public static String USXMqaWfbtUJUQM = "view";
    /**
     * A lone closing brace with no leading space, so it attaches directly to whatever text comes
     * before it.
     */
    public static String VVHkjjEwv = "}";
    public static String VWaYhRhD = "targetFragment";
    /**
     * Leading comma and space but nothing after the colon, so a value appended next touches it:
     * for id 7 the piece reads ", id:7".
     */
    public static String VngoapLVcMcf = ", id:";
    /**
     * Same text as JwpeCPNFzzsRasG; changing one does not change the other.
     */
    public static String Vxxr = "zzf";
    /**
     * Expects one value, the start id, to follow.
     */
    public static String WJUsnJp = "Local AppMeasurementService processed last upload request. StartId";
    /**
     * Same text as UJVQ; the two are separate fields.
     */
    public static String WlBOkOEvWZCy = "Operation is not supported for read-only collection";
    /**
     * A complete sentence that takes no value after it, unlike the fragments that end in a space
     * or '='.
     */
    public static String XSGkxWKibouxFsk = "Could not find WorkManager instance; this may be because an auto-backup is in progress. Ignoring JobScheduler commands for now. Please make sure that you are initializing WorkManager if you have manually disabled WorkManagerInitializer.";
    public static String XZwHpVoMzj = "GROUP";
    /**
     * A dotted lower-case name; any lookup against it must match every character exactly.
     */
    public static String XeUACaFqCNdRx = "measurement.upload.minimum_delay";
    public static String Yvv = "<this>";
    public static String YwmJmhzl = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    /**
     * Comma plus one space, the separator for list output: putting it between "a", "b" and "c"
     * gives "a, b, c".
     */
    public static String aRTroEQSY = ", ";
    /**
     * Always pair each message with a value in the order listed.
     */
    public static String acVimsYh = "";
    public static String amHv = "CLOSE_HANDLER_CLOSED";
    public static String bILyRjWVEGoEEu = "android.media.metadata.ART";
    public static String fEwv = "ty";
    public static String fRZAArydrlf = "Control is not a boolean";
    public static String ffbvkqMRZLbz = "input";
    public static String fieAGA = "w";
    public static String fzlYNtK = "Location";
    public static String gQoROJbUIquYWu = "replace";
    public static String gaIKufzwvY = "android.appwidget.action.APPWIDGET_UPDATE";
    public static String gyYUDmuKGXODtv = "worker_class_name";
    public static String hqzyLzROg = "Network broadcast receiver not created";
    public static String iwlVQ = "UploadSubdomain";
    /**
     * Expects two values after it: the event, then the param.
     */
    public static String jormjWWHVggt = "Unknown value for param. event, param";
    /**
     * Begins with a space so it can follow a name directly; after "MyFragment" it reads
     * "MyFragment did not call through to super.onPause()".
     */
    public static String lEJtyVDq = " did not call through to super.onPause()";
    /**
     * Expects three values in this order: app ID, delay in seconds, throwable.
     */
    public static String lcJaxvf = "registerTriggerAsync failed. App ID, delay in seconds, throwable";
    public static String lpGzbl = "nm";
    public static String mFGHAMPmbu = "ComponentDiscovery";
    /**
     * Two placeholders bind in order: first the app id, then a timestamp compared against
     * triggered_timestamp. With a bound timestamp of 500, a row with triggered_timestamp 100 and
     * time_to_live 300 matches, since 400 exceeds 300.
     */
    public static String mfnbTgY = "active<>0 and app_id=? and abs(? - triggered_timestamp) > time_to_live";
    public static String oTINiMHiqw = "zzbp";
    public static String rRQYTPBPoX = "Null rolloutAssignments";
    /**
     * Same text as Yvv.
     */
    public static String tmuQxoRNEB = "<this>";
    public static String uUzDMVQoxRNi = "TEXT";
    public static String uXIAegfMrqCFOJh = "android.support.v4.media.description.MEDIA_URI";
    public static String wAKXDcOILes = "zze";
}
