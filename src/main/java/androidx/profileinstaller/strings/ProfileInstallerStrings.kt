/*
 * Holds message fragments, keys and SQL text in the companion object of an otherwise empty class.
 * @JvmField turns each property into a static field of ProfileInstallerStrings itself, so Java
 * code uses ProfileInstallerStrings.name with no Companion hop and no instance.
 */
package androidx.profileinstaller.strings

class ProfileInstallerStrings {

    companion object {
        @JvmField var AsFXk:String = "Failed to connect to GservicesProvider"
        /**
         * Starts and ends with its own quote characters, so text joined around it needs no extra
         * quotes.
         */
        @JvmField var CUs:String = "', name='"
        @JvmField var DdcDFzZYlkCI:String = "k"
        /**
         * Begins with a quote that closes the name opened by CUs and stops at '='. Joining
         * "id='1", CUs, "x", this and "{}" gives id='1', name='x', params={}.
         */
        @JvmField var Ehi:String = "', params="
        @JvmField var FUwypNHiyb:String = "Not logging ad unit exposure. No active activity"
        @JvmField var GHCOeE:String = "libcore.io.Memory"
        @JvmField var GHJggWsh:String = "null cannot be cast to non-null type E of kotlin.coroutines.CoroutineContext.Element.get"
        /**
         * Ends on the label property with no separator, so the caller supplies the spacing before
         * the value.
         */
        @JvmField var HbOAKLKksKTgB:String = "No number filter for double property. property"
        @JvmField var HxrngZIbTklSAQD:String = ""
        @JvmField var OZGpmm:String = "Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl"
        @JvmField var OwiLhF:String = "Not initialized yet"
        @JvmField var PaGhoCmQySGGZRn:String = "RecyclerView"
        @JvmField var QGJDoURgE:String = "applyTrimPathIfNeeded"
        @JvmField var SFiwD:String = "REMOVE_FROZEN"
        @JvmField var TkuJlaa:String = "AM"
        /**
         * Trailing space, so the operation text is appended directly after it.
         */
        @JvmField var UlAC:String = "SpecialEffectsController: Cancelling operation "
        @JvmField var VfaJC:String = "emojicompat-emoji-font"
        @JvmField var XzRGrmIMnLfJ:String = "_r"
        /**
         * Same text as AppCompatStrings.CjrxgVW, held in a separate field.
         */
        @JvmField var YQmLtFUOhLTwH:String = "period_count"
        @JvmField var YirYDINheA:String = "firebaseinstallations.googleapis.com"
        @JvmField var ZOWlRHTuWHRIfA:String = "AT_TRACKING_MANAGER_AUTHORIZATION_STATUS_NOT_CONFIGURED"
        @JvmField var ZZYFtzioY:String = "Firebase.app[SessionFirelogPublisher::class.java]"
        /**
         * The escaped quotes are part of the value. This is plain text, not a call.
         */
        @JvmField var bMQTmUmRT:String = "tagWithPrefix(\"NetworkMeteredCtrlr\")"
        @JvmField var dDZolNSeu:String = "_cd"
        /**
         * Lists three labels, so three values follow in order: event, size, then time_ms.
         */
        @JvmField var eOhOPGqNxlgNszg:String = "Log and bundle processed. event, size, time_ms"
        @JvmField var ePTqKtWLmFuw:String = "rotation"
        @JvmField var emGQyJeVxpHDl:String = "triggered_event"
        @JvmField var fXpK:String = "click_timestamp"
        @JvmField var fqTXggydxZMDI:String = "requires_charging"
        /**
         * The leading space lets it follow an id or name directly.
         */
        @JvmField var fsqiNnAFymd:String = " which is not a FragmentContainerView"
        @JvmField var gSYF:String = "has completed"
        @JvmField var jWkuUobjjgcHc:String = "processor"
        /**
         * Opens a brace without closing it; the clip value and a closing brace must be appended.
         */
        @JvmField var jYaoRGhVgBcWh:String = "ContentInfoCompat{clip="
        @JvmField var mZiuXjuOTAG:String = "requires_battery_not_low"
        /**
         * Same text as AppCompatStrings.IhjEyPEDBMGTA; the two are separate fields.
         */
        @JvmField var mtjXiXjIZV:String = "auto"
        /**
         * Same text as SharedStrings.valueKey, but a separate field. Reassigning one leaves the
         * other unchanged.
         */
        @JvmField var oaPs:String = "value"
        @JvmField var pPhLrfGKZmeqkHp:String = "Failed to load metadata: Package name not found"
        /**
         * Leading comma and no space after '=', so appending 4096 gives ",
         * maxBlobByteSizePerRow=4096".
         */
        @JvmField var qkbDJWfKMOEQsW:String = ", maxBlobByteSizePerRow="
        @JvmField var usageKey:String = "usage"
        @JvmField var wEthjlwQTz:String = "TransitionLayout"
        @JvmField var wiEYFsGXsNLQp:String = "CompanionObject"
        /**
         * Comma join filtered by e.context_id = t._id. DISTINCT collapses the repeated row a
         * context would otherwise return once per matching event.
         */
        @JvmField var ySqNtzMhivS:String = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id"
        @JvmField var zYTEIb:String = "fire-android"
    }
}
