/*
 * Holds another flat pool of public static text constants, read directly by field name, with no
 * methods or logic tying them together. Several values are only fragments, such as SQL clauses,
 * separators or message prefixes, and they produce a complete statement or message only after a
 * caller appends more text. As in the other constant pools, the fields are not final, so any class
 * can change a value for all later readers.
 */
package com.google.firebase.sessions.strings;

public class SessionStrings {
    public static String ACDrPNDWaNH = "session-publisher";
    public static String AHdNyOLsUxWq = "measurement.config.url_authority";
    public static String ANSoRjpBSFYMlxn = "AdvertisingIdClient";
    public static String ARalCZMA = "measurement.upload.stale_data_deletion_interval";
    public static String BsnjXOVlv = "State is ";
    public static String BwxBR = "application_build";
    public static String CwlXDtklGPIfvjZ = "Discarding data. Failed to send event to service to bundle";
    public static String DwYSe = "MATCH_CONSTRAINT";
    /**
     * Holds the digit as text rather than as a number, so a caller needing the numeric value must
     * parse it first.
     */
    public static String twoText = "2";
    public static String EdlTLGXt = "context";
    /**
     * SQLite only accepts a NOT NULL column added to an existing table when a default is given,
     * and DEFAULT 0 fills that column for any rows already present.
     */
    public static String GMWqPJucfZegsW = "ALTER TABLE workspec ADD COLUMN `out_of_quota_policy` INTEGER NOT NULL DEFAULT 0";
    public static String GpG = "Saving view state for fragment ";
    public static String LgbPVOLr = "selectedAccount";
    public static String LoXiE = "descriptionTextOverride";
    /**
     * Ends at the equals sign, so the caller must append the value to store before the statement
     * can run.
     */
    public static String PahUPWYX = "UPDATE global_log_event_state SET last_metrics_upload_ms=";
    public static String QHTigviOkTG = "jailbroken";
    public static String Qjog = "measurement.dma_consent.client_bow_check2";
    /**
     * Same text as NavigationStrings.testPackage, but the two fields are assigned independently.
     */
    public static String testPackage = "test";
    /**
     * A charset name that every Java platform is required to support, so lookups by this name
     * succeed.
     */
    public static String Thzl = "UTF-8";
    public static String UgPCgbgMSXjwnOZ = "com.android.vending";
    public static String UtCWjzBymIX = "Value case is null.";
    /**
     * Begins with a space and carries a ? placeholder, so it is appended to an existing WHERE
     * clause and needs one more bound argument, in placeholder order.
     */
    public static String WjeHuMitiPV = " and origin=?";
    public static String XRgxvhlGNGzH = ". ";
    public static String ZsgbBETxlgz = "Could not convert ";
    public static String aEgEcmGBdoZdhV = "KEY_NOTIFICATION";
    public static String dJunUslzUxZi = "name";
    public static String grbpUtTXVoKRBtA = "creative_format";
    public static String hbNpYM = "r";
    public static String iwYRxvG = "measurement.account.time_zone_offset_minutes";
    public static String kaoSQICY = "_no";
    public static String nqMIjKaV = "EES error. appId, eventName";
    public static String oVIWIVxQJJlkEqq = "messages";
    public static String pFuCC = "modelClass";
    public static String qkoggciQUxERivS = "NavUtils";
    public static String rTVojeAmydf = "session";
    public static String sqWZpU = " threw an IOException (should never happen).";
    public static String tjbNdGKJnDWw = "request_uuid";
    /**
     * Because app_id is the primary key, inserting a second row for the same app_id fails with a
     * constraint error.
     */
    public static String tqpcUyEQ = "CREATE TABLE IF NOT EXISTS default_event_params ( app_id TEXT NOT NULL, parameters BLOB NOT NULL, PRIMARY KEY (app_id));";
    public static String ugogssPG = "trimPathEnd";
    public static String viIrrmAcYGHhaRe = "Failed to get trigger URIs; remote exception";
    public static String voNSVkMxfH = "jobscheduler";
    public static String vuJlvHJsgzsLA = "zze";
    public static String wxevYRxVr = "Method ";
    public static String xHIP = "runnableScheduler";
    /**
     * Leaves the quote open, so the caller appends the value and the closing quote.
     */
    public static String xpvMHp = ", but is '";
    public static String ymPfBOEsJ = "IDENTITY_EQUALS";
    public static String zOnrgGTXt = "measurement.link_sst_to_sid";
    public static String zwCtG = "Renaming ";
}
