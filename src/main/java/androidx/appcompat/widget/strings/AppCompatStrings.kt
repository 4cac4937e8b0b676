/*
 * Collects settings keys, action names, SQL type words and message fragments as fields of one
 * Kotlin singleton. With @JvmField each one compiles to a plain static field, so Java code reads
 * and writes AppCompatStrings.name directly, with no getter, setter or INSTANCE hop.
 */
package androidx.appcompat.widget.strings

/**
 * These are mutable static fields, so an assignment from Kotlin or Java is seen by every reader
 * afterwards.
 */
object AppCompatStrings {
    @JvmField var AilNIZuYrr = "android.settings.APPLICATION_DETAILS_SETTINGS"
    @JvmField var CVjMDgSSrh = "identifier"
    @JvmField var CjrxgVW = "period_count"
    @JvmField var ClKHMxBWp = "SINT32"
    @JvmField var bluetoothRequestedKey = "bluetooth_syokaizumi"
    @JvmField var IRqAF = ""
    @JvmField var IhjEyPEDBMGTA = "auto"
    /**
     * A bare comma with no trailing space, so joining 1 and 2 with it gives "1,2", unlike the
     * comma-and-space separators in the other string holders.
     */
    @JvmField var IyQpKK = ","
    @JvmField var KoSQaal = "putByte"
    /**
     * The leading space and the trailing "=" let this sit between earlier text and an appended
     * value.
     */
    @JvmField var MaqA = " size="
    @JvmField var NCJNPAk = "trigger_timeout"
    @JvmField var OLcJaX = "KEY_NEEDS_RESCHEDULE"
    @JvmField var PINf = "TYPEOF"
    @JvmField var PPbjnPlXu = "Failed to retrieve rebase() method"
    @JvmField var PgdYwGpZKoPHWc = "INTEGER"
    @JvmField var PsXSTcLLxdb = ""
    @JvmField var PwqVzFOiwrOeJ = "null cannot be cast to non-null type java.lang.Class<out androidx.lifecycle.GeneratedAdapter>"
    @JvmField var QXQGUU = "zzf"
    @JvmField var RiqaKYZAwEOUdDG = "operation"
    /**
     * Only the opening parenthesis; the matching close has to come from separate text.
     */
    @JvmField var UdGRF = "("
    @JvmField var priorityKey = "priority"
    @JvmField var WDwJeU = "gad_source"
    /**
     * A single dot for joining name parts: "a" + this + "b" gives "a.b".
     */
    @JvmField var WmOhP = "."
    @JvmField var WtODyrOeqPzt = "viewTables"
    @JvmField var WzPxSFr = "Can not perform this action after onSaveInstanceState"
    /**
     * Colon then space, separating a label from its value, as in "key: 5".
     */
    @JvmField var XrRYRfDXo = ": "
    @JvmField var YPF = "WakefulBroadcastReceiv."
    @JvmField var cLt = "overrideTheme"
    /**
     * The trailing "=" means the value is appended directly, with no space.
     */
    @JvmField var cyairrcaJLIaPT = "getPopEnterAnim="
    @JvmField var fYLDGqEDK = "lock"
    @JvmField var perAppKey = "app_betsu"
    @JvmField var iccUgxxU = "}"
    /**
     * The trailing space lets the found value follow directly: appending 3 yields "Expected a
     * boolean but was 3".
     */
    @JvmField var jSpOhtxLLArUpX = "Expected a boolean but was "
    /**
     * The braces are plain text. Kotlin templates only start at '$', so no escaping is needed
     * here.
     */
    @JvmField var lkuDiRQlFr = "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
    @JvmField var nTQVaYQlT = "IMAGE"
    @JvmField var phpWXHfU = "null cannot be cast to non-null type kotlin.coroutines.Continuation<kotlin.Any?>"
    @JvmField var pigeKyYDvjPE = "Cannot read metadata."
    @JvmField var jyuudentyuuKey = "jyuudentyuu"
    @JvmField var rMEGgBDNT = "com.google.android.gms.common.internal.IGoogleCertificatesApi"
    @JvmField var tBUMoKZWSJg = "default_event_parameters"
    @JvmField var tKcLlpDDuYMmQsJ = "Looper must not be null"
    @JvmField var uetppoD = "android.media.metadata.ALBUM_ART_URI"
    @JvmField var xAxyDcBIu = "g"
    @JvmField var xfdeKHjJKGWyx = "key"
    @JvmField var currentKey = "current"
}
