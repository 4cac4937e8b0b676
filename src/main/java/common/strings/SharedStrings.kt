/*
 * Keeps string constants in one place: bundle and preference keys, log and error messages, SQL
 * statements and text pieces for joining. Each is a @JvmField var on the companion object, so Java
 * reads and writes it as a plain static field with no getter, and a value reassigned at runtime is
 * what every later reader sees.
 */
package common.strings

class SharedStrings {

    companion object {

        /**
         * The fully qualified Kotlin name, not java.lang.Character. A comparison against it only
         * matches text in that form.
         */
        @JvmField var typeKotlinChar:String = "kotlin.Char"
        @JvmField var unattachedFragmentCleanupMessage:String = "Cleaning up state of never attached fragment: "
        @JvmField var fragmentManagerTag:String = "FragmentManager"
        @JvmField var continueAction:String = "CONTINUE"
        @JvmField var storageConsentAtBundlingKey:String = "storage_consent_at_bundling"
        @JvmField var profileInstalledKey:String = "profileInstalled"
        @JvmField var emptyString:String = ""
        /**
         * It starts with a comma and space, so it goes straight after earlier text, e.g. "size=2"
         * + this + "[a, b]".
         */
        @JvmField var listSeparator:String = ", list="
        @JvmField var emptyLabel:String = ""
        @JvmField var invalidScrapViewMessage:String = "Called scrap view with an invalid view. Invalid views cannot be reused from scrap, they should rebound from recycler pool."
        @JvmField var sessionIdKey:String = "session_id"
        @JvmField var screenClassKey:String = "ga_screen_class"
        @JvmField var lockKey:String = "lock"
        @JvmField var queryKey:String = "query"
        @JvmField var requiresDeviceIdleKey:String = "requires_device_idle"
        @JvmField var manageExternalStorageDescription:String = "manage_external_storage_desc"
        @JvmField var templateVersionKey:String = "templateVersion"
        /**
         * It ends in "appId" with no separator, so any value appended after it runs directly into
         * that word.
         */
        @JvmField var defaultEventParamsInsertError:String = "Failed to insert default event parameters (got -1). appId"
        @JvmField var contextKey:String = "context"
        @JvmField var sgtmPreviewModeKey:String = "measurement.sgtm.preview_mode_enabled"
        /**
         * The %d needs one integer argument. String.format(cancelJobErrorFormat, 7) gives
         * "Exception while trying to cancel job (7)".
         */
        @JvmField var cancelJobErrorFormat:String = "Exception while trying to cancel job (%d)"
        @JvmField var deleteCorruptDbError:String = "Failed to delete corrupted db file"
        @JvmField var playServicesMissingMessage:String = "Package manager can't find google play services package, defaulting to false"
        /**
         * The leading space lets this follow a view's description directly.
         */
        @JvmField var notDrawerMessage:String = " is not a drawer"
        @JvmField var databaseKey:String = "db"
        @JvmField var valueKey:String = "value"
        @JvmField var triggerEventNameKey:String = "trigger_event_name"
        @JvmField var forSeparator:String = " for "
        /**
         * It starts with ": ", so it reads as a suffix after a class name.
         */
        @JvmField var fragmentConstructorError:String = ": could not find Fragment constructor"
        @JvmField var configurationKey:String = "configuration"
        @JvmField var positiveButtonTextResIdKey:String = "POSITIVE_BUTTON_TEXT_RES_ID_KEY"
        @JvmField var openBrace:String = "{"
        /**
         * SQLite DDL that adds a nullable integer column. Running it a second time on the same
         * table fails because the column already exists.
         */
        @JvmField var alterAppsGmpVersionSql:String = "ALTER TABLE apps ADD COLUMN gmp_version INTEGER;"
        @JvmField var consentSettingsKey:String = "consent_settings"
        @JvmField var utf16IllFormedMessage:String = "Converting ill-formed UTF-16. Your Protocol Buffer will not round trip correctly!"
        @JvmField var metadataComposerKey:String = "android.media.metadata.COMPOSER"
        @JvmField var currentPackageNameKey:String = "current_package_name"
        @JvmField var tokenCreationEpochKey:String = "TokenCreationEpochInSecs"
        @JvmField var equalsSign:String = "="
        /**
         * Only the ordering term, without "ORDER BY". It suits an orderBy argument, such as the
         * one in SQLiteDatabase.query, that adds the keyword itself.
         */
        @JvmField var rowIdDescOrder:String = "rowid desc"
        @JvmField var nullString:String = "null"
        /**
         * In source, "\\" escapes one backslash, so the runtime text holds a single backslash
         * before the two spaces and slash.
         */
        @JvmField var logoArt:String = ".     \\  /"
        @JvmField var keyName:String = "key"
        @JvmField var channelKey:String = "ch"
        @JvmField var outOfQuotaPolicyKey:String = "out_of_quota_policy"
        @JvmField var zzeLabel:String = "zze"
        @JvmField var aiLabel:String = "ai"
        @JvmField var inlineListCastError:String = "null cannot be cast to non-null type java.util.ArrayList<E of kotlinx.coroutines.internal.InlineList>{ kotlin.collections.TypeAliasesKt.ArrayList<E of kotlinx.coroutines.internal.InlineList> }"
        @JvmField var zziLabel:String = "zzi"
        @JvmField var childIndexSeparator:String = ", child index:"
        @JvmField var snSuffix:String = "_sn"
        @JvmField var notAvailableText:String = "not available"
        @JvmField var conditionalPropertyQueryError:String = "Error querying conditional property"
        @JvmField var versionedParcelError:String = "VersionedParcel encountered ClassNotFoundException"
        @JvmField var ascentKey:String = "ascent"
        @JvmField var indexPrefix:String = "index: "
        @JvmField var extraLabel:String = "kirikaetyuu"
        /**
         * Its two ? placeholders are bound by position: the first to output and the second to id.
         */
        @JvmField var updateWorkspecSql:String = "UPDATE workspec SET output=? WHERE id=?"
    }
}
