/*
 * Keeps a set of shared text values in one singleton object, with every entry declared as a
 * `@JvmField var`. Java code reads and writes each entry as a plain public static field, and
 * Kotlin code reaches it through the object. Because each entry is a `var`, any caller can
 * reassign it at runtime and later readers see the new text. Nothing here synchronizes those
 * writes.
 */
package app.strings

object AppStrings {
    /**
     * The leading comma and space and the trailing equals sign let this be appended straight after
     * an earlier value: "a=1" + smallSizeLabel + 2 gives "a=1, smallSize=2".
     */
    @JvmField var smallSizeLabel = ", smallSize="
    @JvmField var resumedState = "RESUMED"
    @JvmField var visibilityTransitionKey = "android:visibility:visibility"
    @JvmField var toStringName = "toString"
    /**
     * The leading ampersand lets this append another query parameter: "x=1" + gcsParam + "v" gives
     * "x=1&gcs=v".
     */
    @JvmField var gcsParam = "&gcs="
    @JvmField var sgtmUploadQueueName = "measurement.sgtm.upload_queue"
    @JvmField var triggerUriStoreError = "Error storing trigger URI. appId"
    @JvmField var instantiateFailedPrefix = "Failed to instantiate "
    @JvmField var positiveButtonDescriptionKey = "POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY"
    @JvmField var zzfValue = "zzf"
    @JvmField var versionString = "21.0.0"
    @JvmField var emptyString = ""
    @JvmField var googlePackagePrefix = "com.google"
    @JvmField var bitwiseAndOperator = "BITWISE_AND"
    @JvmField var dataWriteMismatchMessage = "Did not write as much data as expected."
    @JvmField var requestFocusMessage = "requestFocus: Saved focused view "
    @JvmField var mutexPrefix = "Mutex@"
    @JvmField var workSpecName = "WorkSpec"
    @JvmField var accountPermissionError = "Permission error checking for dasher/unicorn accounts"
    @JvmField var resumeBeforeInvokeError = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var emptyText = ""
    @JvmField var taskExecutorName = "taskExecutor"
    @JvmField var slashSeparator = "/"
    /**
     * This suffix and the other underscore suffixes below are joined to a base name, so "name" +
     * seSuffix gives "name_se".
     */
    @JvmField var seSuffix = "_se"
    @JvmField var oneValue = "1"
    @JvmField var actionUnknown = "ACTION_UNKNOWN"
    @JvmField var closeBrace = "}"
    @JvmField var endLineLabel = ", mEndLine="
    @JvmField var oSuffix = "_o"
    @JvmField var firebaseInstallationIdKey = "firebaseInstallationId"
    @JvmField var etSuffix = "_et"
    @JvmField var rotationControlPackage = "jp.example.android.rotationcontrolpro"
    @JvmField var networkInfoLabel = ", networkConnectionInfo="
    @JvmField var adPersonalizationManifestConsent = "Default ad personalization consent from Manifest"
    @JvmField var rescheduleNeededKey = "reschedule_needed"
    @JvmField var joinOperator = "join"
    @JvmField var indexOverflowMessage = "Index overflow has happened."
    /**
     * The parenthesis this text opens is never closed here, so the caller has to append the rest
     * and the closing parenthesis.
     */
    @JvmField var reviewErrorDocLink = " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
    @JvmField var topLabel = ", top="
    @JvmField var updateColumnError = "Failed to update column (got 0). appId"
    @JvmField var emptyLiteral = ""
    @JvmField var undispatchedState = "UNDISPATCHED"
    @JvmField var observerName = "observer"
    @JvmField var rawEventsTable = "raw_events"
    /**
     * This field holds the same text as rotationControlPackage, but it is a separate var.
     * Reassigning one leaves the other unchanged.
     */
    @JvmField var rotationControlProPackage = "jp.example.android.rotationcontrolpro"
    @JvmField var appInstanceIdError = "Failed to get app instance id"
    @JvmField var audienceIdKey = "audience_id"
    @JvmField var wLetter = "w"
    /**
     * The escaped quotes produce literal quote characters, so the stored text is forName("UTF-8").
     */
    @JvmField var utf8ForNameCall = "forName(\"UTF-8\")"
    @JvmField var commaSpace = ", "
    @JvmField var osBuildName = "os-uild"
    @JvmField var startIndexLabel = "start index"
    @JvmField var overrideThemeKey = "overrideTheme"
    @JvmField var fNameKey = "fName"
}
