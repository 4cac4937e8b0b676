/*
 * Keeps message fragments, SQL statements, keys and other fixed text in one Kotlin singleton whose
 * @JvmField properties compile to static fields. Java callers read OsStrings.name as a field, with
 * no accessor. Fragments that end in a space, '=' or ': ' leave the following value to the caller.
 */
package androidx.core.os.strings

/**
 * Each field is a mutable static. A write from anywhere replaces the text for all later readers.
 */
object OsStrings {
    @JvmField var AWXbYZK = "tm"
    @JvmField var COFAHLfmUPZUmI = "current_session_count"
    /**
     * Starts with a space, so it goes after a widget name: after "Button" it reads "Button is an
     * AppCompat widget...".
     */
    @JvmField var EJmDrZ = " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant)."
    @JvmField var FmdUOgBGhgBIGSq = "Null symbol"
    @JvmField var GwLbNA = "com.google.android.gms.measurement"
    /**
     * The "\n" is a real line break, so this message prints as two lines, with the second one
     * indented by two spaces.
     */
    @JvmField var LlmBHsIU = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none."
    @JvmField var MopLlGECtIdxR = "id"
    @JvmField var NCYJJlncDx = "power"
    @JvmField var NlzfLQjzRjr = "Only Gregorian calendars are supported."
    /**
     * Ends in a colon and space, so the event text is appended straight after it.
     */
    @JvmField var PvbYPKhEm = "Received unexpected event from the SessionLifecycleClient: "
    @JvmField var QABvONgXOfTANSx = "GoogleCertificates"
    @JvmField var QPnlVO = "SQLiteEventStore"
    @JvmField var QWGE = "DETECT_RETAIN_INSTANCE_USAGE"
    @JvmField var QfNzOVkNcgbaC = "COLOR_TYPE"
    @JvmField var RGLxvCruAYBW = "tag"
    @JvmField var RWbsMymk = "firebase_crashlytics_collection_enabled"
    /**
     * The colon and space at the end let the report description follow immediately.
     */
    @JvmField var RxAsPVFZdti = "Sending report through Google DataTransport: "
    @JvmField var UTqwbPryphi = ""
    /**
     * Spaces on both sides of '=' plus a leading comma; appending false gives ", dormant = false".
     */
    @JvmField var UXQk = ", dormant = "
    @JvmField var VXoP = "event"
    @JvmField var VbQJ = "settings"
    @JvmField var VrUaUZBOxBsq = "v"
    @JvmField var Vvhy = "trigger_event_name"
    /**
     * SQLite rejects ADD COLUMN when the column already exists, so this statement must run at most
     * once per table. Unlike the CREATE below, it has no IF NOT EXISTS guard.
     */
    @JvmField var VxXauYNcNIJoFW = "ALTER TABLE raw_events ADD COLUMN realtime INTEGER;"
    /**
     * Trailing space; appending "config" gives "Unable to fetch config".
     */
    @JvmField var VyihzZ = "Unable to fetch "
    /**
     * The parentheses are literal characters of the value; nothing is called.
     */
    @JvmField var WDzVCDw = "randomUUID()"
    /**
     * Opens a brace it never closes, so the caller must append the value and a closing brace,
     * giving text like ClientInfo{clientType=1}.
     */
    @JvmField var YToyRh = "ClientInfo{clientType="
    @JvmField var aACDvUjVkWdBA = "type"
    /**
     * Trailing space, so the fragment description follows directly.
     */
    @JvmField var aDxXSkpuZoP = "Activity result delivered for unknown Fragment "
    /**
     * "if not exists" makes this statement a no-op when the table is already there, so running it
     * again is harmless.
     */
    @JvmField var bnGVYnxZEy = "create table if not exists messages ( type INTEGER NOT NULL, entry BLOB NOT NULL)"
    @JvmField var cERh = "android:menu:adapter"
    @JvmField var cNr = "app_store"
    @JvmField var eOzYl = "DAY_VIEW_DECORATOR_KEY"
    @JvmField var evUkqiUZURkweM = "builder"
    @JvmField var geDesxfNUqli = "appcompat_skip_skip"
    @JvmField var hjPZ = "Must call PhenotypeFlagInitializer.maybeInit() first"
    @JvmField var hlSd = "MButtonToggleGroup"
    @JvmField var jLBcsc = "backgroundDispatcher"
    @JvmField var jvhOZ = "_si"
    @JvmField var kJziNMQZXmn = "context"
    @JvmField var kNqwxvrpGYFnaB = "CONDITION_FALSE"
    @JvmField var klohNmAuAvwgb = "null cannot be cast to non-null type kotlin.coroutines.CoroutineContext.Element"
    /**
     * The text ends in "Start version: " with a trailing space, so the number is appended straight
     * after it.
     */
    @JvmField var kwOuu = "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: "
    @JvmField var lFAA = ":d="
    @JvmField var lWmmuvOBhQ = "BEGIN_ARRAY"
    /**
     * Ends on the label appId with no separator after it, so a value appended directly runs on
     * without a space unless the caller adds one.
     */
    @JvmField var lwHyeYcB = "Data loss. Failed to bundle and serialize. appId"
    @JvmField var muXfmv = "Can't get fragment for unexpected activity."
    @JvmField var oEyomfhVLh = "sQLiteOpenHelper"
    @JvmField var obBmfXfOJVvlJHS = "Deferred Deep Link response empty."
    @JvmField var sxUHdexvCxrqX = ""
    @JvmField var vmWsgtGJtFkxOaG = "UNKNOWN"
    @JvmField var wBEAkbNTRuT = "_fvt"
    @JvmField var wVTawiodtkxeCn = "setCurrentScreen cannot be called while screen reporting is disabled."
    @JvmField var xYJ = ">>> entering view names <<<"
    @JvmField var yBIDaLPNTcMDxGA = "_cmpx"
    @JvmField var ysbityPLLfVA = "com.google.app_measurement.screen_service"
}
