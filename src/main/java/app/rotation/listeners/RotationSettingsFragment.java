/*
 * Runs a settings screen whose values live in a private preferences file named rotation, and
 * reflects each stored value in a row text or switch. Tapping a row opens a custom dialog. Tapping
 * an option stores a new value, updates the row text, closes the dialog and, when the stored
 * conditions allow, starts or stops named services so the change takes effect at once.
 * onCreateView finds the views and calls initViews to bind texts and listeners. onResume then
 * settles pending permission choices, syncs switches and services, and starts a background count
 * whose result is posted back to the main thread. Static handle methods let the package's listener
 * and runnable classes reach the private handlers, and the dialog and radio fields link each
 * dialog to the handlers that later update or dismiss it.
 */
package app.rotation.listeners;

import access.keys.AccessKeys;

import display.corners.constants.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.strings.AppCompatStrings;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.work.impl.background.systemalarm.keys.SystemAlarmKeys;

import app.chip.strings.StringConstants;

import com.google.android.gms.common.internal.constants.messages.MessageConstants;
import com.google.android.gms.common.util.texts.TextConstants;
import com.google.android.gms.dynamite.strings.DynamiteStrings;
import com.google.android.gms.measurement.sdk.api.keys.KeyConstants;
import com.google.android.material.navigation.strings.NavigationStrings;
import com.google.firebase.sessions.strings.SessionStrings;

import intent.keys.IntentStrings;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;
import jp.gartenia.android.rotationcontrolpro.rotation2.AppListActivity;

import permission.PermissionHelper;

import util.RotationUtils;

import service.keys.ServiceKeys;

/**
 * The fragment must be attached to an activity before onCreateView runs, because getActivity
 * supplies the activity, the context and the preferences file that every other method depends on.
 */
public class RotationSettingsFragment extends Fragment {

    /**
     * Opened in onCreateView from the file named rotation in private mode, and null until then, so
     * no handler may run before the view exists. Writes use apply, which updates the in-memory
     * values at once, so a later read in the same method already sees the new value even though
     * the disk write finishes later.
     */
    private SharedPreferences prefs = null;
    /**
     * Both context and activity hold the same getActivity() result, assigned in onCreateView.
     * Colours, system services and permission checks go through context, while service starts and
     * string lookups in the select methods often go through activity.
     */
    Context context;
    Activity activity;

    NestedScrollView scrollView;
    ImageView expandIcon;
    LinearLayout chargingRow;
    TextView expandText;
    LinearLayout jackRow;
    LinearLayout appListRow;
    LinearLayout permissionRow;
    LinearLayout appStatusRow;
    LinearLayout notifyRow;

    LinearLayout lockRow;
    LinearLayout chargingInfoRow;
    LinearLayout jackInfoRow;
    ImageView bottomIcon;
    TextView jackText;
    TextView chargingText;
    LinearLayout notifyLayoutRow;
    LinearLayout priorityRow;
    LinearLayout notifyPatternRow;
    TextView notifyPatternText;
    TextView priorityText;
    TextView notifyLayoutText;
    TextView selectedAppText;
    Switch appSwitch;
    TextView appStatusText;
    TextView accessText;
    Switch accessSwitch;
    TextView bottomText;

    /**
     * Starts false, so the first tap on expandIcon expands. toggleExpandPanel flips the flag and
     * sets the icon and the visibility of expandText from the new value, so the field, not the
     * view, decides which way the next tap goes.
     */
    boolean panelExpanded = false;
    /**
     * Same role as panelExpanded for bottomIcon and bottomText, flipped by toggleAppsPanel.
     */
    boolean bottomExpanded = false;
    /**
     * Holds the most recent detect-method dialog and stays null until showAccessibilityDialog
     * runs. Each call replaces it, so the select and dismiss handlers act on the latest dialog
     * only.
     */
    AlertDialog accessDialog;
    TextView accessibilityText;
    /**
     * Position 0 to 7 derived from the stored jack value in applyJackSetting. It is a field, so a
     * stored value outside the eight known ones sends whatever index the previous call left, or 0
     * on a new instance.
     */
    int jackIndex = 0;
    /**
     * Same role as jackIndex for the charging value, filled by applyChargingSetting and sent to
     * the services as number.
     */
    int chargingIndex = 0;
    /**
     * Each dialog field holds the last dialog of its kind. Every show method overwrites its field
     * with a newly built dialog. The dismiss handlers call dismiss on these fields without a null
     * check, whereas the select handlers copy the field to a local and check it first.
     */
    androidx.appcompat.app.AlertDialog chargingDialog;
    androidx.appcompat.app.AlertDialog jackDialog;
    androidx.appcompat.app.AlertDialog priorityDialog;
    androidx.appcompat.app.AlertDialog notifyLayoutDialog;
    androidx.appcompat.app.AlertDialog notifyPatternDialog;
    androidx.appcompat.app.AlertDialog helpDialog;
    androidx.appcompat.app.AlertDialog jackHelpDialog;
    /**
     * Assigned only in showAccessibilityDialog. onResume, selectAccessibilityDetect and
     * selectUsageDetect set their checked state, so both fields stay null until that dialog has
     * been built in this fragment instance.
     */
    RadioButton accessibilityRadio;
    RadioButton usageRadio;
    /**
     * Set in onAttach only when the attaching context implements IndexCallback, and used by
     * hideHostBar and showHostBar.
     */
    IndexCallback host;

    // Entry points used by the click listeners and runnables of this package.
    public static void handleSelectCharging0(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        // Each handle method passes its arguments unchanged to the private method of the same
        // shape. This keeps the handlers private while still letting classes that hold the
        // fragment reach them.
        fragment.selectCharging0(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging2(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging2(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging4(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging4(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging5(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging5(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging6(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging6(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging7(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging7(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging8(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging8(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectCharging9(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectCharging9(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack0(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack0(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack2(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack2(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack4(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack4(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack5(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack5(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack6(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack6(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack7(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack7(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack8(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack8(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectJack9(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        fragment.selectJack9(r0, r2, r3, r4, r5, r6, r7, r8, v);
    }

    public static void handleSelectPriorityHigh(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        // The three-radio handlers take the radios in the order the dialog's listener was built
        // with. For the pattern dialog that order puts the tapped radio first.
        fragment.selectPriorityHigh(r0, r2, r3, v);
    }

    public static void handleSelectPriorityLow(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectPriorityLow(r0, r2, r3, v);
    }

    public static void handleSelectPriorityDefault(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectPriorityDefault(r0, r2, r3, v);
    }

    public static void handleSelectNotifyLayout1(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyLayout1(r0, r2, r3, v);
    }

    public static void handleSelectNotifyLayout2(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyLayout2(r0, r2, r3, v);
    }

    public static void handleSelectNotifyLayout3(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyLayout3(r0, r2, r3, v);
    }

    public static void handleSelectNotifyPattern1(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyPattern1(r0, r2, r3, v);
    }

    public static void handleSelectNotifyPattern2(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyPattern2(r0, r2, r3, v);
    }

    public static void handleSelectNotifyPattern3(RotationSettingsFragment fragment, RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        fragment.selectNotifyPattern3(r0, r2, r3, v);
    }

    public static void handleRefreshSelectedAppText(RotationSettingsFragment fragment) {
        // refreshSelectedAppText writes to a TextView, so this entry point has to be reached on
        // the main thread.
        fragment.refreshSelectedAppText();
    }

    public static void handleCountLauncherApps(RotationSettingsFragment fragment, Handler mainHandler) {
        // countLauncherApps touches no view and posts to mainHandler when done, so it can run on a
        // worker thread. refreshAppCount builds the Handler on the calling thread.
        fragment.countLauncherApps(mainHandler);
    }

    public static void handleDismissChargingDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissChargingDialog(v);
    }

    public static void handleDismissJackDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissJackDialog(v);
    }

    public static void handleToggleExpandPanel(RotationSettingsFragment fragment, View v) {
        fragment.toggleExpandPanel(v);
    }

    public static void handleOpenChargingSettings(RotationSettingsFragment fragment, View v) {
        fragment.openChargingSettings(v);
    }

    public static void handleOpenJackSettings(RotationSettingsFragment fragment, View v) {
        fragment.openJackSettings(v);
    }

    public static void handleDismissPriorityDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissPriorityDialog(v);
    }

    public static void handleDismissNotifyLayoutDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissNotifyLayoutDialog(v);
    }

    public static void handleDismissNotifyPatternDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissNotifyPatternDialog(v);
    }

    public static void handleRequestNotificationPermission(RotationSettingsFragment fragment, View v) {
        fragment.requestNotificationPermission(v);
    }

    public static void handleOpenNotifyLayoutSettings(RotationSettingsFragment fragment, View v) {
        fragment.openNotifyLayoutSettings(v);
    }

    public static void handleOpenPrioritySettings(RotationSettingsFragment fragment, View v) {
        fragment.openPrioritySettings(v);
    }

    public static void handleDismissHelpDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissHelpDialog(v);
    }

    public static void handleDismissJackHelpDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissJackHelpDialog(v);
    }

    public static void handleOpenHelp(RotationSettingsFragment fragment, View v) {
        fragment.openHelp(v);
    }

    public static void handleOpenJackHelp(RotationSettingsFragment fragment, View v) {
        fragment.openJackHelp(v);
    }

    public static void handleToggleAppsPanel(RotationSettingsFragment fragment, View v) {
        fragment.toggleAppsPanel(v);
    }

    public static void handleToggleAccessPermission(RotationSettingsFragment fragment, View v) {
        fragment.toggleAccessPermission(v);
    }

    public static void handleToggleAppBetsu(RotationSettingsFragment fragment, View v) {
        fragment.toggleAppBetsu(v);
    }

    public static void handleOpenAppList(RotationSettingsFragment fragment, View v) {
        fragment.openAppList(v);
    }

    public static void handleAccessibilityClick(RotationSettingsFragment fragment, View v) {
        fragment.onAccessibilityClick(v);
    }

    public static void handleShowPermissionInfo(RotationSettingsFragment fragment, View v) {
        fragment.showPermissionInfo(v);
    }

    public static void handleDismissAccessDialog(RotationSettingsFragment fragment, View v) {
        fragment.dismissAccessDialog(v);
    }

    public static void handleSelectAccessibilityDetect(RotationSettingsFragment fragment, View v) {
        fragment.selectAccessibilityDetect(v);
    }

    public static void handleSelectUsageDetect(RotationSettingsFragment fragment, View v) {
        fragment.selectUsageDetect(v);
    }

    public void initViews() {
        // Shows the count saved by the last finished count, 0 when none has run yet, until the
        // fresh count started from onResume replaces it. Example: a stored 3 shows "3" followed by
        // the selected_app_suffix string.
        String selectedText = prefs.getInt("selected_app", 0) + getString(R.string.selected_app_suffix);
        selectedAppText.setText(selectedText);

        // expandIcon toggles the top panel through toggleExpandListener; panelExpanded decides the
        // direction.
        expandIcon.setOnClickListener(new toggleExpandListener(this));

        // Both ifs test app_betsu with the same default of false, so exactly one of them runs.
        // onResume repeats this sync after it may have reset app_betsu.
        if (prefs.getBoolean("app_betsu", false)) {
            appSwitch.setChecked(true);
            appStatusText.setText(getString(R.string.on));
            appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_on));
        }

        if (!prefs.getBoolean("app_betsu", false)) {
            appSwitch.setChecked(false);
            appStatusText.setText(getString(R.string.off));
            appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }

        // The lock switch and its text mirror the boolean stored under DynamiteStrings.lockKey,
        // which counts as off when unset.
        if (prefs.getBoolean(DynamiteStrings.lockKey, false)) {
            accessSwitch.setChecked(true);
            accessText.setText(getString(R.string.on));
            accessText.setTextColor(ContextCompat.getColor(context, R.color.text_on));
        } else {
            accessSwitch.setChecked(false);
            accessText.setText(getString(R.string.off));
            accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }

        // The status row, app-list row and selected-app row each get a listener that holds this
        // fragment. What the listener calls is decided in its own class.
        appStatusRow.setOnClickListener(new appStatusRowListener(this));
        appListRow.setOnClickListener(new appSettingsRowListener(this));
        notifyRow.setOnClickListener(new selectedAppRowListener(this));

        // detect_by_accessibility counts as true when unset, so a fresh install shows the
        // accessibility method as the detection text.
        if (prefs.getBoolean("detect_by_accessibility", true)) {
            accessibilityText.setText(getString(R.string.detect_accessibility));
        } else {
            accessibilityText.setText(getString(R.string.detect_usage));
        }

        permissionRow.setOnClickListener(new detectRowListener(this));
        lockRow.setOnClickListener(new lockRowListener(this));

        // These run only after every view has been found and prefs and context are set.
        // bindModeTexts wires the mode rows, bindNotifyTexts the notification rows, and
        // setupClickListeners the two info rows.
        bindModeTexts();
        bindNotifyTexts();
        setupClickListeners();
    }

    public void setupClickListeners() {
        // The charging and jack info rows each get a listener holding this fragment, so their taps
        // can reach the private handlers through the static entry points.
        chargingInfoRow.setOnClickListener(new ChargingClickListener(this));
        jackInfoRow.setOnClickListener(new JackClickListener(this));
    }

    // True while usage-stats access has not been granted.
    public boolean isUsageAccessDenied() {
        // checkOpNoThrow returns a mode rather than throwing. Only 0, AppOpsManager.MODE_ALLOWED,
        // counts as granted; ignored, errored and default modes all make this return true.
        return ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName()) != 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // activity must be set first, because the preferences file is opened from it a few steps
        // later.
        activity = getActivity();
        // Inflated against group for layout parameters but not attached, because the fragment
        // framework adds the returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_rotation_settings, group, false);
        prefs = activity.getSharedPreferences("rotation", Context.MODE_PRIVATE);
        scrollView = view.findViewById(R.id.settings_scroll);
        expandIcon = view.findViewById(R.id.expand_icon);
        expandText = view.findViewById(R.id.expand_text);
        // Field names and view ids differ here: appListRow takes permission_info_row, notifyRow
        // takes selected_app_row, and permissionRow takes detect_row. initViews wires listeners by
        // these field names.
        appListRow = view.findViewById(R.id.permission_info_row);
        appStatusText = view.findViewById(R.id.app_status_text);
        appSwitch = view.findViewById(R.id.app_switch);
        notifyRow = view.findViewById(R.id.selected_app_row);
        selectedAppText = view.findViewById(R.id.selected_app_text);
        permissionRow = view.findViewById(R.id.detect_row);
        accessibilityText = view.findViewById(R.id.detect_text);
        appStatusRow = view.findViewById(R.id.app_status_row);
        accessText = view.findViewById(R.id.lock_text);
        accessSwitch = view.findViewById(R.id.lock_switch);
        lockRow = view.findViewById(R.id.lock_row);
        bottomIcon = view.findViewById(R.id.bottom_icon);
        bottomText = view.findViewById(R.id.bottom_text);
        chargingRow = view.findViewById(R.id.charging_row);
        chargingText = view.findViewById(R.id.charging_text);
        jackRow = view.findViewById(R.id.jack_row);
        jackText = view.findViewById(R.id.jack_text);
        notifyPatternRow = view.findViewById(R.id.notification_pattern);
        notifyPatternText = view.findViewById(R.id.notification_pattern_text);
        notifyLayoutRow = view.findViewById(R.id.notification_place);
        notifyLayoutText = view.findViewById(R.id.notification_place_text);
        priorityRow = view.findViewById(R.id.notification_info);
        priorityText = view.findViewById(R.id.notification_info_text);
        chargingInfoRow = view.findViewById(R.id.charging_info_row);
        jackInfoRow = view.findViewById(R.id.jack_info_row);
        // context is assigned after all view lookups but has to come before initViews, which
        // resolves colours through ContextCompat.getColor(context, ...). With a null context that
        // call would throw.
        context = getActivity();
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs every time the screen returns, including after a permission screen that this
        // fragment opened. It settles pending detection and lock choices first, then syncs the
        // switches and services, and starts the app count last.
        super.onResume();

        try {
            // detect_kirikaemati1 is set by selectAccessibilityDetect when accessibility detection
            // was chosen without permission. It is cleared before the check, so each request is
            // settled once, whatever the outcome.
            if (prefs.getBoolean("detect_kirikaemati1", false)) {
                SharedPreferences.Editor ed2 = prefs.edit();
                ed2.putBoolean("detect_kirikaemati1", false);
                ed2.apply();
                // Permission is still missing on return, so the choice falls back to usage
                // detection and both the dialog radios and the row text are updated to match.
                if (!PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("detect_by_accessibility", false);
                    edit.apply();
                    accessibilityRadio.setChecked(false);
                    usageRadio.setChecked(true);
                    accessibilityText.setText(activity.getString(R.string.detect_usage));
                } else {
                    // Permission was granted, so accessibility detection is in effect and a
                    // DetectService that isServiceRunning reports is stopped.
                    if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                        RotationUtils.stopServiceByName(activity, ".rotation2.DetectService");
                    }
                }
            }
            // A pending detect_kirikaemati2 is consumed the same way. If usage access is still
            // denied, the choice reverts to accessibility detection. Otherwise DetectService
            // starts, but only while app_betsu is on.
            if (prefs.getBoolean("detect_kirikaemati2", false)) {
                SharedPreferences.Editor ed3 = prefs.edit();
                ed3.putBoolean("detect_kirikaemati2", false);
                ed3.apply();
                if (isUsageAccessDenied()) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("detect_by_accessibility", true);
                    edit.apply();
                    accessibilityRadio.setChecked(true);
                    usageRadio.setChecked(false);
                    accessibilityText.setText(activity.getString(R.string.detect_accessibility));
                } else {
                    if (prefs.getBoolean("app_betsu", false)) {
                        RotationUtils.startServiceByName(activity, ".rotation2.DetectService");
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // lock_user_hojyo_mati is consumed once. Without the permission the lock flag and switch
        // go off. With it, and while dousatyuu is on (default true), Access is started.
        if (prefs.getBoolean("lock_user_hojyo_mati", false)) {
            SharedPreferences.Editor ed4 = prefs.edit();
            ed4.putBoolean("lock_user_hojyo_mati", false);
            ed4.apply();
            if (!PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("lock", false);
                edit.apply();
                accessSwitch.setChecked(false);
                accessText.setText(getString(R.string.off));
                accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
            } else if (prefs.getBoolean("dousatyuu", true)) {
                context.startService(new Intent(context.getApplicationContext(), Access.class));
            }
        }
        // Independent of any pending flag, a lock left on while the permission is missing is
        // turned off, so the switch cannot show on without the permission.
        if (prefs.getBoolean("lock", false) && !PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
            SharedPreferences.Editor ed5 = prefs.edit();
            ed5.putBoolean("lock", false);
            ed5.apply();
            accessSwitch.setChecked(false);
            accessText.setText(getString(R.string.off));
            accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }
        // Lock is forced off whenever accessibility detection is selected. Here an unset
        // detect_by_accessibility counts as false, so a fresh install does not take this branch.
        if (prefs.getBoolean("detect_by_accessibility", false)) {
            SharedPreferences.Editor edit2 = prefs.edit();
            edit2.putBoolean("lock", false);
            edit2.apply();
            accessSwitch.setChecked(false);
            accessText.setText(getString(R.string.off));
            accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }

        // Any pending lock_user_hojyo_mati has been cleared above by now, so this shows the switch
        // off whenever lock is off. When lock is on, the switch keeps the state set by initViews
        // or the last toggle.
        if (!prefs.getBoolean("lock_user_hojyo_mati", false) && !prefs.getBoolean("lock", false)) {
            accessSwitch.setChecked(false);
            accessText.setText(getString(R.string.off));
            accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }

        // Only after syokai_permission_ok_zumi has been set, and with no detection switch pending,
        // app_betsu is turned off when the active detection method lacks its permission. This way
        // the status below cannot show on without a working method.
        if (prefs.getBoolean("syokai_permission_ok_zumi", false)) {
            if (!prefs.getBoolean("detect_kirikaemati1", false) && !prefs.getBoolean("detect_kirikaemati2", false)) {
                if (prefs.getBoolean("detect_by_accessibility", true)) {
                    if (!PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("app_betsu", false);
                        edit.apply();
                    }
                } else {
                    if (isUsageAccessDenied()) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("app_betsu", false);
                        edit.apply();
                    }
                }
            }
        }
        // The status switch is synced again because the block above may have just cleared
        // app_betsu. The two ifs are complementary, exactly as in initViews.
        if (prefs.getBoolean("app_betsu", false)) {
            appSwitch.setChecked(true);
            appStatusText.setText(getString(R.string.on));
            appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_on));
        }
        if (!prefs.getBoolean("app_betsu", false)) {
            appSwitch.setChecked(false);
            appStatusText.setText(getString(R.string.off));
            appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
        }
        // While dousatyuu is on (default true), NotifiService is started if isServiceRunning does
        // not report it, so returning to the screen brings it back. Failures are discarded.
        if (prefs.getBoolean("dousatyuu", true)) {
            try {
                if (!RotationUtils.isServiceRunning(context, "rotation2.NotifiService")) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e4) {
                e4.getStackTrace();
            }
        }

        // The recount runs last, after app_betsu and the services have settled. Its result reaches
        // the text later, through the main-thread post.
        refreshAppCount();
    }

    public static RotationSettingsFragment newInstance() {
        return new RotationSettingsFragment();
    }

    /**
     * Handles the first option of the charging mode dialog. showChargingDialog hands over the
     * eight radios in dialog order, option1 to option8, which stand for the stored values 0, 2, 4,
     * 5, 6, 7, 8 and 9. Exactly one radio is checked, to mirror the tap.
     */
    private void selectCharging0(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        // The choice is saved before any service call, because applyChargingSetting reads charging
        // back from prefs to build the index.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 0);
        editor.apply();

        chargingText.setText(getString(R.string.mode_unspecified));

        // The new mode is pushed at once only when all four checks hold: dousatyuu on (default
        // true), app_betsu_jikkoutyuu off, the chosen value differing from current (default 2),
        // and the boolean under AppCompatStrings.jyuudentyuuKey set. Otherwise only the stored
        // value and the text change. Example: choosing 0 while current is 2 copies 2 into tsunagi
        // and sends index 0.
        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (0 != prefs.getInt("current", 2)){
                    if (prefs.getBoolean(AppCompatStrings.jyuudentyuuKey, false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        // The local copy is null-checked, so a call without any charging dialog shown still stores
        // the value and returns normally.
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Same flow as selectCharging0 for stored value 2, the second radio, which maps to index 1.
     * current is read through AppCompatStrings.currentKey with default 2, so when current is unset
     * the check 2 != 2 fails and nothing is pushed.
     */
    private void selectCharging2(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(true);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("charging", 2);
        edit.apply();

        // The row text is updated right away, whether or not the push conditions below hold.
        chargingText.setText(getString(R.string.mode_sensor));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (2 != prefs.getInt(AppCompatStrings.currentKey, 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt(AppCompatStrings.currentKey, 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }

        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 4, the third radio. Example: while the jyuudentyuu flag is set and current is
     * 7, tsunagi becomes 7 and applyChargingSetting maps 4 to index 2 before starting the
     * services.
     */
    private void selectCharging4(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(true);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 4);
        editor.apply();

        chargingText.setText(getString(R.string.mode_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (4 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 5, the fourth radio, which applyChargingSetting maps to index 3. The push
     * conditions are the same four checks as in the other charging handlers.
     */
    private void selectCharging5(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(true);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 5);
        editor.apply();

        chargingText.setText(getString(R.string.mode_reverse_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (5 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 6, the fifth radio, which maps to index 4. Here the previous current value is
     * written through Constants.tsunagiKey rather than the literal key.
     */
    private void selectCharging6(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(true);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 6);
        editor.apply();

        chargingText.setText(getString(R.string.mode_sensor_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (6 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt(Constants.tsunagiKey, prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 7, the sixth radio, which maps to index 5. Here dousatyuu is read through
     * MessageConstants.dousatyuuKey, still with default true.
     */
    private void selectCharging7(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(true);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 7);
        editor.apply();

        chargingText.setText(getString(R.string.mode_portrait));

        if (prefs.getBoolean(MessageConstants.dousatyuuKey, true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (7 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 8, the seventh radio, which maps to index 6. Here the charging-state boolean is
     * read through TextConstants.jyuudentyuuKey.
     */
    private void selectCharging8(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(true);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 8);
        editor.apply();

        chargingText.setText(getString(R.string.mode_reverse_portrait));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (8 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean(TextConstants.jyuudentyuuKey, false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored value 9, the eighth radio, which maps to index 7. Here the skip flag is read through
     * Constants.secondaryExecutionKey, with default false.
     */
    private void selectCharging9(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(true);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("charging", 9);
        editor.apply();

        chargingText.setText(getString(R.string.mode_sensor_portrait));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean(Constants.secondaryExecutionKey, false)) {
                if (9 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jyuudentyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyChargingSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = chargingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * First option of the jack mode dialog. It uses the same radio order as the charging dialog,
     * saves the choice under jack and gates the push on dousatyuu, app_betsu_jikkoutyuu, jacktyuu
     * and a comparison with current, as written below. When all of these pass, it copies current
     * into tsunagi and calls applyJackSetting.
     */
    private void selectJack0(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 0);
        editor.apply();

        jackText.setText(getString(R.string.mode_unspecified));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (prefs.getInt(StringConstants.jackKey, 2) != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        // jackDialog is null-checked through a local, so the handler also completes when no jack
        // dialog is showing.
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 2, the second radio, which applyJackSetting maps to index 1. If current is
     * unset, its default is 2, so nothing is pushed.
     */
    private void selectJack2(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(true);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 2);
        editor.apply();

        jackText.setText(getString(R.string.mode_sensor));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (2 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }

        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 4, the third radio, which maps to index 2. Example: while jacktyuu is set
     * and current is 5, tsunagi becomes 5 and index 2 is sent.
     */
    private void selectJack4(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(true);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 4);
        editor.apply();

        jackText.setText(getString(R.string.mode_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (4 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 5, the fourth radio, which maps to index 3. The jack-state boolean is read
     * through NavigationStrings.jacktyuuKey.
     */
    private void selectJack5(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(true);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 5);
        editor.apply();

        jackText.setText(getString(R.string.mode_reverse_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (5 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean(NavigationStrings.jacktyuuKey, false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 6, the fifth radio, which maps to index 4. The skip flag is read through
     * Constants.secondaryExecutionKey.
     */
    private void selectJack6(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(true);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 6);
        editor.apply();

        jackText.setText(getString(R.string.mode_sensor_landscape));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean(Constants.secondaryExecutionKey, false)) {
                if (6 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 7, the sixth radio, which maps to index 5. The value is written through
     * StringConstants.jackKey rather than the literal jack.
     */
    private void selectJack7(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(true);
        r7.setChecked(false);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(StringConstants.jackKey, 7);
        editor.apply();

        jackText.setText(getString(R.string.mode_portrait));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (7 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 8, the seventh radio, which maps to index 6. current is read through
     * AppCompatStrings.currentKey with default 2.
     */
    private void selectJack8(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(true);
        r8.setChecked(false);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 8);
        editor.apply();

        jackText.setText(getString(R.string.mode_reverse_portrait));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (8 != prefs.getInt(AppCompatStrings.currentKey, 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt(AppCompatStrings.currentKey, 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stored jack value 9, the eighth radio, which maps to index 7. The flow is otherwise
     * identical to the other jack handlers.
     */
    private void selectJack9(RadioButton r0, RadioButton r2, RadioButton r3, RadioButton r4, RadioButton r5, RadioButton r6, RadioButton r7, RadioButton r8, View v) {
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(false);
        r4.setChecked(false);
        r5.setChecked(false);
        r6.setChecked(false);
        r7.setChecked(false);
        r8.setChecked(true);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("jack", 9);
        editor.apply();

        jackText.setText(getString(R.string.mode_sensor_portrait));

        if (prefs.getBoolean("dousatyuu", true)) {
            if (!prefs.getBoolean("app_betsu_jikkoutyuu", false)) {
                if (9 != prefs.getInt("current", 2)) {
                    if (prefs.getBoolean("jacktyuu", false)) {
                        SharedPreferences.Editor e = prefs.edit();
                        e.putInt("tsunagi", prefs.getInt("current", 2));
                        e.apply();
                        applyJackSetting();
                    }
                }
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = jackDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores priority 1; the low and default handlers store 2 and 3. NotifiService is restarted
     * only when notifi_pattern is not 3, because pattern 3 is the choice under which
     * selectNotifyPattern3 stops that service, and starting it here would undo that. This handler
     * names the service through Constants.notifiServiceClass.
     */
    private void selectPriorityHigh(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("priority", 1);
        edit.apply();
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        priorityText.setText(getString(R.string.priority_high));
        if (prefs.getInt("notifi_pattern", 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, Constants.notifiServiceClass);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = priorityDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores priority 2 and checks the second radio. The NotifiService restart follows the same
     * pattern-3 rule as selectPriorityHigh.
     */
    private void selectPriorityLow(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("priority", 2);
        edit.apply();
        r0.setChecked(false);
        r2.setChecked(true);
        r3.setChecked(false);
        priorityText.setText(getString(R.string.priority_low));
        if (prefs.getInt("notifi_pattern", 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = priorityDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores priority 3, which is also the value the readers assume when priority is unset, and
     * checks the third radio.
     */
    private void selectPriorityDefault(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("priority", 3);
        edit.apply();
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(true);
        priorityText.setText(getString(R.string.priority_default));
        if (prefs.getInt("notifi_pattern", 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = priorityDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores notifi_layout 1 and shows the literal text "1". NotifiService is restarted unless
     * notifi_pattern is 3 and only while dousatyuu is on.
     */
    private void selectNotifyLayout1(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_layout", 1);
        edit.apply();
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        notifyLayoutText.setText("1");
        if (prefs.getInt("notifi_pattern", 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyLayoutDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores layout 2. Here the text comes from SessionStrings.twoText and the pattern is read
     * through IntentStrings.PATTERN_KEY, still with default 1.
     */
    private void selectNotifyLayout2(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_layout", 2);
        edit.apply();
        r0.setChecked(false);
        r2.setChecked(true);
        r3.setChecked(false);
        notifyLayoutText.setText(SessionStrings.twoText);
        if (prefs.getInt(IntentStrings.PATTERN_KEY, 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyLayoutDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores layout 3 with the literal text "3". The same NotifiService rule applies.
     */
    private void selectNotifyLayout3(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_layout", 3);
        edit.apply();
        r0.setChecked(false);
        r2.setChecked(false);
        r3.setChecked(true);
        notifyLayoutText.setText("3");
        if (prefs.getInt(IntentStrings.PATTERN_KEY, 1) != 3) {
            try {
                if (prefs.getBoolean("dousatyuu", true)) {
                    RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyLayoutDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * r0 is always the tapped radio, because showNotifyPatternDialog builds each listener with the
     * radios reordered. Checking r0 and clearing the other two is therefore right for every
     * option. Pattern 1 restarts NotifiService while dousatyuu is on, without the pattern check
     * used by the other handlers.
     */
    private void selectNotifyPattern1(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_pattern", 1);
        edit.apply();
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        notifyPatternText.setText(getString(R.string.pattern_1));
        if (prefs.getBoolean("dousatyuu", true)) {
            try {
                RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyPatternDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores pattern 2 and restarts NotifiService while dousatyuu is on. The dialog hides this
     * option, so it is reached only through the static entry point.
     */
    private void selectNotifyPattern2(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_pattern", 2);
        edit.apply();
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        notifyPatternText.setText(getString(R.string.pattern_2));
        if (prefs.getBoolean("dousatyuu", true)) {
            try {
                RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyPatternDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Pattern 3 is the only pattern that stops NotifiService instead of starting it, and the
     * priority and layout handlers skip their restart while it is stored.
     */
    private void selectNotifyPattern3(RadioButton r0, RadioButton r2, RadioButton r3, View v) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("notifi_pattern", 3);
        edit.apply();
        r0.setChecked(true);
        r2.setChecked(false);
        r3.setChecked(false);
        notifyPatternText.setText(getString(R.string.pattern_3));
        try {
            if (RotationUtils.isServiceRunning(context, "rotation2.NotifiService")) {
                RotationUtils.stopServiceByName(activity, ".rotation2.NotifiService");
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        androidx.appcompat.app.AppCompatDialog dialog = notifyPatternDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Saves appCount as selected_app, so that initViews can show it the next time the view is
     * built, and then writes the text. It reads appCount without taking the lock that
     * countLauncherApps holds, and depends on being called after the count has finished.
     */
    private void refreshSelectedAppText() {
            try {
                SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("selected_app", appCount);
                        edit.apply();
                String selectedText = appCount + getString(R.string.selected_app_suffix);
            selectedAppText.setText(selectedText);
            } catch (Exception e) {
                e.getStackTrace();
            }
    }

    /**
     * The background count writes these. appCount is reset at the start of each count, and counts
     * run one at a time.
     */
    List<ResolveInfo> launcherActivities;
    int appCount = 0;
    /**
     * Set by refreshAppCount on the main thread before the executor starts, so the worker reads an
     * already assigned manager.
     */
    PackageManager pm;

    // Counts the home app and launcher apps that have a per-app setting stored.
    private synchronized void countLauncherApps(Handler mainHandler) {
        // appCount is reset inside the synchronized method, so two counts cannot interleave their
        // increments.
        appCount = 0;
        try {
            // The home app is resolved on its own with MATCH_DEFAULT_ONLY. It counts when prefs
            // holds a non-zero int under its package name. A non-int value under that key makes
            // getInt throw, and the catch then skips only this step.
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            ResolveInfo homeInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (homeInfo != null) {
                String packageName = homeInfo.activityInfo.packageName;
                if (prefs.contains(packageName)) {
                    if (prefs.getInt(packageName, 0) != 0) {
                        appCount++;
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // Each resolved activity is counted on its own. A package with two matching activities
            // and a non-zero stored value therefore adds 2, and the home package adds again if it
            // also matches this query.
            Intent queryIntent = new Intent("android.intent.action.MAIN", null);
            queryIntent.addCategory(IntentStrings.QUERY_CATEGORY);
            launcherActivities = pm.queryIntentActivities(queryIntent, 0);
            for (ResolveInfo info : launcherActivities) {
                try {
                    String packageName = info.activityInfo.packageName;
                    if (prefs.contains(packageName)) {
                        if (prefs.getInt(packageName, 0) != 0) {
                            appCount++;
                        }
                    }
                } catch (OutOfMemoryError oom) {
                    System.gc();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            // A non-zero lock_screen value adds one more. Example: home app stored 3, two launcher
            // apps stored 4 and 0, lock_screen stored 5, with the home app absent from the query,
            // gives a count of 3.
            if (prefs.getInt("lock_screen", 0) != 0) {
                appCount++;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The post happens even when one of the steps above failed, so the text is refreshed with
        // whatever count was reached.
        mainHandler.post(new MainRefreshRunnable(this));
    }

    /**
     * The count runs on a new single-thread executor, away from the main thread, which ends once
     * the count is done. The Handler is built without a Looper argument, so it binds to the calling
     * thread. onResume calls this on the main thread, and the result is posted back there.
     */
    private void refreshAppCount() {
        pm = activity.getPackageManager();
        Handler handler = new Handler();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CountAppsRunnable(this, handler));
        // shutdown lets the queued count finish and then releases the thread. Each call builds a
        // new executor, and only the synchronized count keeps two calls from running at the same
        // time.
        executor.shutdown();
    }

    private void dismissChargingDialog(View v) {
        // Called without a null check, so it expects chargingDialog to have been built by
        // showChargingDialog, whose close button is wired to ChargingPanelCloseListener.
        chargingDialog.dismiss();
    }

    private void dismissJackDialog(View v) {
        jackDialog.dismiss();
    }

    /**
     * The new state is chosen from panelExpanded alone: collapsed shows ic_expand_more and hides
     * expandText, expanded shows ic_expand_less and reveals it. Exceptions are discarded.
     */
    private void toggleExpandPanel(View v) {
        try {
            if (panelExpanded) {
                panelExpanded = false;
                expandIcon.setImageResource(R.drawable.ic_expand_more);
                expandText.setVisibility(View.GONE);
            } else {
                panelExpanded = true;
                expandIcon.setImageResource(R.drawable.ic_expand_less);
                expandText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * A failure while building the dialog is discarded, so the tap then has no visible effect and
     * chargingDialog keeps its previous value.
     */
    private void openChargingSettings(View v) {
        try {
            showChargingDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Same as openChargingSettings for the jack dialog. jackDialog keeps its previous value if
     * building fails.
     */
    private void openJackSettings(View v) {
        try {
            showJackDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void dismissPriorityDialog(View v) {
        priorityDialog.dismiss();
    }

    private void dismissNotifyLayoutDialog(View v) {
        notifyLayoutDialog.dismiss();
    }

    private void dismissNotifyPatternDialog(View v) {
        notifyPatternDialog.dismiss();
    }

    /**
     * When hasMissingPermission returns true, the permission screen opens and the pattern dialog is not
     * shown in this call.
     */
    private void requestNotificationPermission(View v) {
        if (PermissionHelper.hasMissingPermission(context,
                false, false, false, false, false, false, false, false, "", true)) {
            Intent permissionIntent = new Intent(context, MP_PermissionActivity.class);
            permissionIntent.putExtra("notification", true);
            permissionIntent.putExtra("notification_desc", getString(R.string.notification_permission_desc));
            permissionIntent.putExtra("class_name",
                    "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permissionIntent);
        } else {
            try {
                // Reached only when no notification permission is missing. Build errors are
                // discarded.
                showNotifyPatternDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    private void openNotifyLayoutSettings(View v) {
        try {
            showNotifyLayoutDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void openPrioritySettings(View v) {
        try {
            showPriorityDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void dismissHelpDialog(View v) {
        helpDialog.dismiss();
    }

    private void dismissJackHelpDialog(View v) {
        jackHelpDialog.dismiss();
    }

    private void openHelp(View v) {
        try {
            showHelpDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void openJackHelp(View v) {
        try {
            showJackHelpDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Mirrors toggleExpandPanel for the bottom panel, driven by bottomExpanded, bottomIcon and
     * bottomText.
     */
    private void toggleAppsPanel(View v) {
        try {
            if (bottomExpanded) {
                bottomExpanded = false;
                bottomIcon.setImageResource(R.drawable.ic_expand_more);
                bottomText.setVisibility(View.GONE);
            }else {
                bottomExpanded = true;
                bottomIcon.setImageResource(R.drawable.ic_expand_less);
                bottomText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Switches the lock feature. It hides the keyboard first, then branches on the detection
     * method and on the permission for AccessKeys.PACKAGE_NAME.
     */
    private void toggleAccessPermission(View v) {
        RotationUtils.hideKeyboard(v);

        // Lock cannot be used with accessibility detection. A message naming the detection setting
        // and the usage option is shown and nothing is changed. Here an unset
        // detect_by_accessibility counts as false.
        if (prefs.getBoolean("detect_by_accessibility", false)) {
            try {
                new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                        .setMessage(getString(R.string.lock_needs_usage_detect,
                                getString(R.string.detect_method_title),
                                getString(R.string.detect_usage)))
                        .setPositiveButton(getString(R.string.ok), null).show();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            String accessPackage = AccessKeys.PACKAGE_NAME;
            boolean enabled = PermissionHelper.hasAccessPermission(context, accessPackage);
            String lockKey = DynamiteStrings.lockKey;
            // When the permission is missing, the lock flag and
            // SystemAlarmKeys.LOCK_ASSIST_PENDING are saved as on, and the switch shows on, before
            // the permission screen opens. The state is therefore in place when the user comes
            // back.
            if (!enabled) {
                SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(SystemAlarmKeys.LOCK_ASSIST_PENDING, true);
                ed.putBoolean(lockKey, true);
                ed.apply();
                accessText.setText(getString(R.string.on));
                accessText.setTextColor(ContextCompat.getColor(context, R.color.text_on));
                accessSwitch.setChecked(true);
                Intent ix = new Intent(context, MP_PermissionActivity.class);
                ix.putExtra("access", true);
                ix.putExtra("access_desc", getString(R.string.access_lock_desc));
                ix.putExtra("access_desc_dialog", getString(R.string.access_lock_desc));
                ix.putExtra("access_package", accessPackage);
                ix.putExtra("class_name",
                        "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ix);
            } else {
                // With the permission granted, the tap toggles. Turning off starts RotationService
                // and sends stop_access to Access. Turning on starts Access and stops a running
                // RotationService. Both service steps happen only while dousatyuu is on.
                if (prefs.getBoolean(lockKey, false)) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean(lockKey, false);
                    ed.apply();
                    accessSwitch.setChecked(false);
                    accessText.setText(getString(R.string.off));
                    accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));

                    if (prefs.getBoolean("dousatyuu", true)) {
                        RotationUtils.startServiceByName(context, ".rotation2.RotationService");
                        try {

                            Intent intent = new Intent(context, Access.class);
                            intent.putExtra("stop_access", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startService(intent);
                        } catch (Exception e11) {
                            e11.getStackTrace();
                        }
                    }
                } else {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean(lockKey, true);
                    ed.apply();
                    accessSwitch.setChecked(true);
                    accessText.setText(getString(R.string.on));
                    accessText.setTextColor(ContextCompat.getColor(context, R.color.text_on));

                    if (prefs.getBoolean("dousatyuu", true)) {
                        context.startService(new Intent(context.getApplicationContext(), Access.class));
                        if (RotationUtils.isServiceRunning(context, "rotation2.RotationService")) {
                            RotationUtils.stopServiceByName(context, ".rotation2.RotationService");
                        }
                    }
                }

            }
        }
    }

    /**
     * Switches the per-app feature app_betsu on or off. The keyboard is hidden first, and every
     * failure in the method is discarded by the outer catch.
     */
    private void toggleAppBetsu(View v) {
        RotationUtils.hideKeyboard(v);
        try {
            // Turning on needs the permission of the selected detection method
            // (detect_by_accessibility, default true). When it is missing, only the permission
            // screen opens: app_betsu stays off, and a second tap is needed after granting.
            if (!prefs.getBoolean("app_betsu", false)) {
                if (prefs.getBoolean("detect_by_accessibility", true)) {
                    if (!PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                        Intent ix = new Intent(context, MP_PermissionActivity.class);
                        ix.putExtra("access", true);
                        ix.putExtra("access_desc", getString(R.string.access_detect_desc));
                        ix.putExtra("access_desc_dialog", getString(R.string.access_detect_desc));
                        ix.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                        ix.putExtra("class_name",
                                "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                        ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(ix);
                    } else {
                        // Accessibility path with permission: the flag, switch and text go on,
                        // NotifiService restarts while dousatyuu is on, and the host bar is
                        // hidden. DetectService is not started on this path.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putBoolean("app_betsu", true);
                        edit.apply();
                        appSwitch.setChecked(true);
                        appStatusText.setText(getString(R.string.on));
                        appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_on));

                        if (prefs.getBoolean("dousatyuu", true)) {
                            try {
                                RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                            } catch (Exception e14) {
                                e14.getStackTrace();
                            }
                        }
                        try {
                            hideHostBar();
                        } catch (Exception e15) {
                            e15.getStackTrace();
                        }
                    }
                } else {
                    if (isUsageAccessDenied()) {
                        Intent ixx = new Intent(context, MP_PermissionActivity.class);
                        ixx.putExtra("usage", true);
                        ixx.putExtra("usage_desc", getString(R.string.access_detect_desc));
                        ixx.putExtra("class_name",
                                "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                        ixx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(ixx);
                    } else {
                        SharedPreferences.Editor ed3 = prefs.edit();
                        ed3.putBoolean("app_betsu", true);
                        ed3.apply();
                        appSwitch.setChecked(true);
                        appStatusText.setText(getString(R.string.on));
                        appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_on));

                        // The usage-stats path also starts DetectService, whether or not dousatyuu
                        // is on, before the NotifiService restart and hiding the host bar.
                        RotationUtils.startServiceByName(context, ".rotation2.DetectService");

                        if (prefs.getBoolean("dousatyuu", true)) {
                            try {
                                RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                            } catch (Exception e17) {
                                e17.getStackTrace();
                            }
                        }
                        try {
                            hideHostBar();
                        } catch (Exception e18) {
                            e18.getStackTrace();
                        }
                    }
                }
            } else {
                // Turning off stops a running DetectService, restarts NotifiService while
                // dousatyuu is on, and shows the host bar again. The steps are ordered so that
                // detection stops before the notification refresh.
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putBoolean("app_betsu", false);
                edit2.apply();
                appSwitch.setChecked(false);
                appStatusText.setText(getString(R.string.off));
                appStatusText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
                try {
                    if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                        RotationUtils.stopServiceByName(context, ".rotation2.DetectService");
                    }
                } catch (Exception e5) {
                    e5.getStackTrace();
                }
                if (prefs.getBoolean("dousatyuu", true)) {
                    try {
                        RotationUtils.startServiceByName(activity, ".rotation2.NotifiService");
                    } catch (Exception e8) {
                        e8.getStackTrace();
                    }
                }
                try {
                    showHostBar();
                } catch (Exception e7) {
                    e7.getStackTrace();
                }
            }
        } catch (Exception e9) {
            e9.getStackTrace();
        }
    }

    private void openAppList(View v) {
        try {

            // Opens AppListActivity from the application context. Failures to start it are
            // discarded.
            Intent intent = new Intent(context.getApplicationContext(), AppListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void onAccessibilityClick(View v) {
        try {
            showAccessibilityDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Unlike the other open handlers, this one has no try block, so an error while building the
     * dialog propagates to the click listener.
     */
    private void showPermissionInfo(View v) {
        showPermissionInfoDialog();
    }

    private void dismissAccessDialog(View v) {
        accessDialog.dismiss();
    }

    /**
     * Switches detection to the accessibility method. Without the permission, the choice and
     * detect_kirikaemati1 are saved before the permission screen opens, so onResume can settle the
     * request when the user returns.
     */
    private void selectAccessibilityDetect(View v) {
        if (!PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
            try {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("detect_by_accessibility", true);
                edit.putBoolean("detect_kirikaemati1", true);
                edit.apply();
                accessibilityRadio.setChecked(true);
                usageRadio.setChecked(false);
                accessibilityText.setText(activity.getString(R.string.detect_accessibility));
            } catch (Exception e) {
                e.getStackTrace();
            }
            Intent permissionIntent = new Intent(activity, MP_PermissionActivity.class);
            permissionIntent.putExtra("access", true);
            permissionIntent.putExtra("access_desc", activity.getString(R.string.access_detect_desc));
            permissionIntent.putExtra("access_desc_dialog", getString(R.string.access_detect_desc));
            permissionIntent.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
            permissionIntent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This branch closes the detect dialog after launching the permission screen; the
            // granted branch below leaves the dialog open.
            activity.startActivity(permissionIntent);
            Dialog dialog = accessDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            // Permission is already present, so the choice is saved and the radios and text are
            // updated right away.
            try {
                SharedPreferences.Editor edit2 = prefs.edit();
                edit2.putBoolean("detect_by_accessibility", true);
                edit2.apply();
                accessibilityRadio.setChecked(true);
                usageRadio.setChecked(false);
                accessibilityText.setText(activity.getString(R.string.detect_accessibility));
            } catch (Exception e4) {
                e4.getStackTrace();
            }
            try {
                if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                    RotationUtils.stopServiceByName(context, ".rotation2.DetectService");
                }
            } catch (Exception e5) {
                e5.getStackTrace();
            }
            // Lock is turned off together with this choice, matching toggleAccessPermission, which
            // refuses lock while accessibility detection is selected. Each of the three steps has
            // its own catch, so one failure does not skip the rest.
            try {
                SharedPreferences.Editor edit3 = prefs.edit();
                edit3.putBoolean("lock", false);
                edit3.apply();
                accessSwitch.setChecked(false);
                accessText.setText(activity.getString(R.string.off));
                accessText.setTextColor(ContextCompat.getColor(context, R.color.text_off));
            } catch (Exception e6) {
                e6.getStackTrace();
            }
        }
    }

    /**
     * Switches detection to the usage-stats method. When access is denied, the choice and the flag
     * under MessageConstants.detectKey are saved, the permission screen opens, the dialog closes,
     * and the method returns early.
     */
    private void selectUsageDetect(View v) {
        if (isUsageAccessDenied()) {
            try {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("detect_by_accessibility", false);
                edit.putBoolean(MessageConstants.detectKey, true);
                edit.apply();
                accessibilityRadio.setChecked(false);
                usageRadio.setChecked(true);
                accessibilityText.setText(activity.getString(R.string.detect_usage));
            } catch (Exception e) {
                e.getStackTrace();
            }
            Intent ix = new Intent(activity, MP_PermissionActivity.class);
            ix.putExtra("usage", true);
            ix.putExtra("usage_desc", activity.getString(R.string.access_detect_desc));
            ix.putExtra("class_name", KeyConstants.mainActivityClassName);
            ix.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(ix);
            Dialog dialog = accessDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // Access is granted: the choice is saved and the radios and text are updated. The dialog
        // is not dismissed on this path.
        try {
            SharedPreferences.Editor edit2 = prefs.edit();
            edit2.putBoolean("detect_by_accessibility", false);
            edit2.apply();
            accessibilityRadio.setChecked(false);
            usageRadio.setChecked(true);
            accessibilityText.setText(activity.getString(R.string.detect_usage));
        } catch (Exception e4) {
            e4.getStackTrace();
        }
        try {
            // DetectService starts when app_betsu is on; here an unset app_betsu counts as true.
            if (prefs.getBoolean("app_betsu", true)) {
                RotationUtils.startServiceByName(activity, ".rotation2.DetectService");
            }
        } catch (Exception e5) {
            e5.getStackTrace();
        }
    }

    /**
     * Builds the detect-method dialog and is the only place that assigns accessibilityRadio and
     * usageRadio, which the select methods and onResume later update. Each call creates new views,
     * so those fields always point at the newest dialog.
     */
    void showAccessibilityDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_detect_method, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_detect_method_title, null);
        ((TextView) titleView.findViewById(R.id.custom_title)).setText(getString(R.string.detect_method_title));
        LinearLayout accessibilityDetect = dialogView.findViewById(R.id.option2);
        LinearLayout usageDetect = dialogView.findViewById(R.id.option3);
        accessibilityRadio = dialogView.findViewById(R.id.option2_radio);
        usageRadio = dialogView.findViewById(R.id.option3_radio);

        // detect_by_accessibility counts as true when unset, and the two complementary ifs leave
        // exactly one radio checked.
        if (prefs.getBoolean("detect_by_accessibility", true)) {
            accessibilityRadio.setChecked(true);
            usageRadio.setChecked(false);
        }
        if (!prefs.getBoolean("detect_by_accessibility", true)) {
            accessibilityRadio.setChecked(false);
            usageRadio.setChecked(true);
        }
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new closeAccessibilityDialogListener(this));
        accessibilityDetect.setOnClickListener(new accessibilityDetectListener(this));
        usageDetect.setOnClickListener(new usageDetectListener(this));
        // This dialog is built with android.app.AlertDialog, unlike the androidx dialogs used
        // elsewhere, so accessDialog has the platform type.
        accessDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        accessDialog.show();
    }

    void showPermissionInfoDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission_info, null);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_title, null);
        ((TextView) titleView.findViewById(R.id.custom_title)).setText(getString(R.string.permission_info_title));
        // Not stored in a field. The positive button has a null listener, and an AlertDialog
        // button closes the dialog by itself.
        new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(dialogView)
                .setCustomTitle(titleView)
                .setPositiveButton(getText(R.string.permission_info_ok), null)
                .create()
                .show();
    }

    /**
     * Each call inflates a fresh dialog and stores it in chargingDialog. option1 to option8 stand
     * for the stored values 0, 2, 4, 5, 6, 7, 8 and 9. A stored value outside these leaves every
     * radio as inflated.
     */
    void showChargingDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rotation_mode, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
        ((TextView) titleView.findViewById(R.id.custom_title)).setText(getString(R.string.mode_dialog_title));
        LinearLayout option1 = dialogView.findViewById(R.id.option1);
        LinearLayout option2 = dialogView.findViewById(R.id.option2);
        LinearLayout option3 = dialogView.findViewById(R.id.option3);
        LinearLayout option4 = dialogView.findViewById(R.id.option4);
        LinearLayout option5 = dialogView.findViewById(R.id.option5);
        LinearLayout option6 = dialogView.findViewById(R.id.option6);
        LinearLayout option7 = dialogView.findViewById(R.id.option7);
        LinearLayout option8 = dialogView.findViewById(R.id.option8);
        RadioButton option1Radio = dialogView.findViewById(R.id.option1_radio);
        RadioButton option2Radio = dialogView.findViewById(R.id.option2_radio);
        RadioButton option3Radio = dialogView.findViewById(R.id.option3_radio);
        RadioButton option4Radio = dialogView.findViewById(R.id.option4_radio);
        RadioButton option5Radio = dialogView.findViewById(R.id.option5_radio);
        RadioButton option6Radio = dialogView.findViewById(R.id.option6_radio);
        RadioButton option7Radio = dialogView.findViewById(R.id.option7_radio);
        RadioButton option8Radio = dialogView.findViewById(R.id.option8_radio);
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new ChargingPanelCloseListener(this));
        // charging counts as 0 when unset, so a fresh install checks the first radio.
        if (prefs.getInt("charging", 0) == 0) {
            option1Radio.setChecked(true);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 2) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(true);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 4) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(true);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 5) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(true);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 6) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(true);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 7) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(true);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 8) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(true);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("charging", 0) == 9) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(true);
        }
        // Each option listener receives all eight radios in dialog order, so the handler it
        // reaches can check one radio and clear the rest. The option number in each listener name
        // is the stored value it sets.
        option1.setOnClickListener(new chargingOption0Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option2.setOnClickListener(new chargingOption2Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option3.setOnClickListener(new chargingOption4Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option4.setOnClickListener(new chargingOption5Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option5.setOnClickListener(new chargingOption6Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option6.setOnClickListener(new chargingOption7Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option7.setOnClickListener(new chargingOption8Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option8.setOnClickListener(new chargingOption9Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        // The dialog is created and then shown, and it replaces any earlier reference.
        // dismissChargingDialog and the select handlers act on this newest one.
        chargingDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        chargingDialog.show();
    }

    /**
     * Same layout and value table as showChargingDialog, but driven by the jack key and stored in
     * jackDialog. A stored value outside the table leaves every radio as inflated.
     */
    void showJackDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rotation_mode, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
        ((TextView) titleView.findViewById(R.id.custom_title)).setText(getString(R.string.mode_dialog_title));
        LinearLayout option1 = dialogView.findViewById(R.id.option1);
        LinearLayout option2 = dialogView.findViewById(R.id.option2);
        LinearLayout option3 = dialogView.findViewById(R.id.option3);
        LinearLayout option4 = dialogView.findViewById(R.id.option4);
        LinearLayout option5 = dialogView.findViewById(R.id.option5);
        LinearLayout option6 = dialogView.findViewById(R.id.option6);
        LinearLayout option7 = dialogView.findViewById(R.id.option7);
        LinearLayout option8 = dialogView.findViewById(R.id.option8);
        RadioButton option1Radio = dialogView.findViewById(R.id.option1_radio);
        RadioButton option2Radio = dialogView.findViewById(R.id.option2_radio);
        RadioButton option3Radio = dialogView.findViewById(R.id.option3_radio);
        RadioButton option4Radio = dialogView.findViewById(R.id.option4_radio);
        RadioButton option5Radio = dialogView.findViewById(R.id.option5_radio);
        RadioButton option6Radio = dialogView.findViewById(R.id.option6_radio);
        RadioButton option7Radio = dialogView.findViewById(R.id.option7_radio);
        RadioButton option8Radio = dialogView.findViewById(R.id.option8_radio);
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new JackPanelCloseListener(this));
        if (prefs.getInt("jack", 0) == 0) {
            option1Radio.setChecked(true);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 2) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(true);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 4) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(true);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 5) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(true);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 6) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(true);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 7) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(true);
            option7Radio.setChecked(false);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 8) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(true);
            option8Radio.setChecked(false);
        }
        if (prefs.getInt("jack", 0) == 9) {
            option1Radio.setChecked(false);
            option2Radio.setChecked(false);
            option3Radio.setChecked(false);
            option4Radio.setChecked(false);
            option5Radio.setChecked(false);
            option6Radio.setChecked(false);
            option7Radio.setChecked(false);
            option8Radio.setChecked(true);
        }
        // The jack option listeners follow the same naming: option1 sets 0, option2 sets 2, and so
        // on up to option8, which sets 9.
        option1.setOnClickListener(new jackOption0Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option2.setOnClickListener(new jackOption2Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option3.setOnClickListener(new jackOption4Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option4.setOnClickListener(new jackOption5Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option5.setOnClickListener(new jackOption6Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option6.setOnClickListener(new jackOption7Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option7.setOnClickListener(new jackOption8Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        option8.setOnClickListener(new jackOption9Listener(this, option1Radio, option2Radio, option3Radio, option4Radio, option5Radio, option6Radio, option7Radio, option8Radio));
        jackDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        jackDialog.show();
    }

    /**
     * Sets both mode texts from the stored values, using the same value-to-text table as the
     * dialogs. An unknown value leaves the text as inflated. It also wires bottomIcon and both
     * mode rows.
     */
    void bindModeTexts() {
        bottomIcon.setOnClickListener(new toggleBottomListener(this));
        if (prefs.getInt("charging", 0) == 0) chargingText.setText(getString(R.string.mode_unspecified));
        if (prefs.getInt("charging", 0) == 2) chargingText.setText(getString(R.string.mode_sensor));
        if (prefs.getInt("charging", 0) == 4) chargingText.setText(getString(R.string.mode_landscape));
        if (prefs.getInt("charging", 0) == 5) chargingText.setText(getString(R.string.mode_reverse_landscape));
        if (prefs.getInt("charging", 0) == 6) chargingText.setText(getString(R.string.mode_sensor_landscape));
        if (prefs.getInt("charging", 0) == 7) chargingText.setText(getString(R.string.mode_portrait));
        if (prefs.getInt("charging", 0) == 8) chargingText.setText(getString(R.string.mode_reverse_portrait));
        if (prefs.getInt("charging", 0) == 9) chargingText.setText(getString(R.string.mode_sensor_portrait));
        if (prefs.getInt("jack", 0) == 0) jackText.setText(getString(R.string.mode_unspecified));
        if (prefs.getInt("jack", 0) == 2) jackText.setText(getString(R.string.mode_sensor));
        if (prefs.getInt("jack", 0) == 4) jackText.setText(getString(R.string.mode_landscape));
        if (prefs.getInt("jack", 0) == 5) jackText.setText(getString(R.string.mode_reverse_landscape));
        if (prefs.getInt("jack", 0) == 6) jackText.setText(getString(R.string.mode_sensor_landscape));
        if (prefs.getInt("jack", 0) == 7) jackText.setText(getString(R.string.mode_portrait));
        if (prefs.getInt("jack", 0) == 8) jackText.setText(getString(R.string.mode_reverse_portrait));
        if (prefs.getInt("jack", 0) == 9) jackText.setText(getString(R.string.mode_sensor_portrait));
        chargingRow.setOnClickListener(new chargingRowListener(this));
        jackRow.setOnClickListener(new jackRowListener(this));
    }

    /**
     * Turns the stored charging value into a position 0 to 7: 0, 2, 4, 5, 6, 7, 8 and 9 map to 0
     * through 7. Example: 6 gives 4. A value outside this table keeps chargingIndex from the
     * previous call.
     */
    public void applyChargingSetting() {
        if (prefs.getInt("charging", 0) == 0) {
            chargingIndex = 0;
        }
        if (prefs.getInt("charging", 0) == 2) {
            chargingIndex = 1;
        }
        if (prefs.getInt("charging", 0) == 4) {
            chargingIndex = 2;
        }
        if (prefs.getInt("charging", 0) == 5) {
            chargingIndex = 3;
        }
        if (prefs.getInt("charging", 0) == 6) {
            chargingIndex = 4;
        }
        if (prefs.getInt("charging", 0) == 7) {
            chargingIndex = 5;
        }
        if (prefs.getInt("charging", 0) == 8) {
            chargingIndex = 6;
        }
        if (prefs.getInt("charging", 0) == 9) {
            chargingIndex = 7;
        }
        // The service named by Constants.tsunagiServiceClass starts first, on every call. A
        // failure there is discarded and the rest still runs.
        try {
            RotationUtils.startServiceByName(activity, Constants.tsunagiServiceClass);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // While lock is on, Access first receives stop_access and then, in the else branch below,
        // a second intent carrying app_betsu_tekiyou and the index. The order of these two intents
        // is fixed.
        if (prefs.getBoolean("lock", false)) {
            try {
                Intent stopIntent = new Intent(activity, Access.class);
                stopIntent.putExtra("stop_access", true);
                stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startService(stopIntent);
            } catch (Exception e7) {
                e7.getStackTrace();
            }
        }
        // Without lock, the index goes to RotationService with the key in
        // NavigationStrings.manualModeKey set to true; with lock, it goes to Access. NotifiService
        // then receives the same index either way.
        if (!prefs.getBoolean("lock", false)) {
            RotationUtils.startServiceWithExtras(activity, ".rotation2.RotationService", NavigationStrings.manualModeKey, true, "number", chargingIndex);
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), Access.class);
            intent.putExtra("app_betsu_tekiyou", true);
            intent.putExtra("number", chargingIndex);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startService(intent);
        }
        RotationUtils.startServiceWithExtras(activity, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", chargingIndex);
    }

    /**
     * Same value-to-position table as applyChargingSetting, for the jack value. Example: 9 gives
     * 7, and an unknown value keeps the previous jackIndex.
     */
    public void applyJackSetting() {
        if (prefs.getInt("jack", 0) == 0) {
            jackIndex = 0;
        }
        if (prefs.getInt("jack", 0) == 2) {
            jackIndex = 1;
        }
        if (prefs.getInt("jack", 0) == 4) {
            jackIndex = 2;
        }
        if (prefs.getInt("jack", 0) == 5) {
            jackIndex = 3;
        }
        if (prefs.getInt("jack", 0) == 6) {
            jackIndex = 4;
        }
        if (prefs.getInt("jack", 0) == 7) {
            jackIndex = 5;
        }
        if (prefs.getInt("jack", 0) == 8) {
            jackIndex = 6;
        }
        if (prefs.getInt("jack", 0) == 9) {
            jackIndex = 7;
        }
        try {
            RotationUtils.startServiceByName(activity, ".rotation2.TsunagiService");
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (prefs.getBoolean("lock", false)) {
            try {
                Intent intent = new Intent(activity, Access.class);
                intent.putExtra("stop_access", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startService(intent);
            } catch (Exception e7) {
                e7.getStackTrace();
            }
        }
        // Here the extras are swapped compared with applyChargingSetting: the service in
        // ServiceKeys.JACK_SERVICE_NAME gets app_betsu_tekiyou, and Access gets the key in
        // NavigationStrings.manualModeKey. Both receive number.
        if (!prefs.getBoolean("lock", false)) {
            RotationUtils.startServiceWithExtras(activity, ServiceKeys.JACK_SERVICE_NAME, "app_betsu_tekiyou", true, "number", jackIndex);
        } else {
            Intent intent2 = new Intent(activity.getApplicationContext(), Access.class);
            intent2.putExtra(NavigationStrings.manualModeKey, true);
            intent2.putExtra("number", jackIndex);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startService(intent2);
        }
        RotationUtils.startServiceWithExtras(activity, ".rotation2.NotifiService", "app_betsu_tekiyou", true, "number", jackIndex);
    }

    /**
     * The rows use ids option2 to option4 for priority 1, 2 and 3. An unset priority counts as 3,
     * and any other value leaves all three radios as inflated. The title layout is used as is,
     * with no text set.
     */
    void showPriorityDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_priority, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_priority_title, null);
        LinearLayout priorityHigh = dialogView.findViewById(R.id.option2);
        RadioButton radioHigh = dialogView.findViewById(R.id.option2_radio);
        LinearLayout priorityLow = dialogView.findViewById(R.id.option3);
        RadioButton radioLow = dialogView.findViewById(R.id.option3_radio);
        LinearLayout priorityDefault = dialogView.findViewById(R.id.option4);
        RadioButton radioDefault = dialogView.findViewById(R.id.option4_radio);
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new closePriorityListener(this));
        if (prefs.getInt("priority", 3) == 1) {
            radioHigh.setChecked(true);
            radioLow.setChecked(false);
            radioDefault.setChecked(false);
        } else if (prefs.getInt("priority", 3) == 2) {
            radioHigh.setChecked(false);
            radioLow.setChecked(true);
            radioDefault.setChecked(false);
        } else if (prefs.getInt("priority", 3) == 3) {
            radioHigh.setChecked(false);
            radioLow.setChecked(false);
            radioDefault.setChecked(true);
        }
        // All three listeners get the radios in the same order: high, low, default.
        priorityHigh.setOnClickListener(new priorityOption1Listener(this, radioHigh, radioLow, radioDefault));
        priorityLow.setOnClickListener(new priorityOption2Listener(this, radioHigh, radioLow, radioDefault));
        priorityDefault.setOnClickListener(new priorityOption3Listener(this, radioHigh, radioLow, radioDefault));
        priorityDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        priorityDialog.show();
    }

    /**
     * Layouts 1 to 3 sit on ids option2 to option4. An unset notifi_layout counts as 2, so the
     * second radio is checked by default.
     */
    void showNotifyLayoutDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_notify_layout, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_notify_layout_title, null);
        LinearLayout layout1 = dialogView.findViewById(R.id.option2);
        RadioButton radio1 = dialogView.findViewById(R.id.option2_radio);
        LinearLayout layout2 = dialogView.findViewById(R.id.option3);
        RadioButton radio2 = dialogView.findViewById(R.id.option3_radio);
        LinearLayout layout3 = dialogView.findViewById(R.id.option4);
        RadioButton radio3 = dialogView.findViewById(R.id.option4_radio);
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new closeNotifyLayoutListener(this));
        if (prefs.getInt("notifi_layout", 2) == 1) {
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
        } else if (prefs.getInt("notifi_layout", 2) == 2) {
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
        } else if (prefs.getInt("notifi_layout", 2) == 3) {
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
        }
        layout1.setOnClickListener(new notifyLayout1Listener(this, radio1, radio2, radio3));
        layout2.setOnClickListener(new notifyLayout2Listener(this, radio1, radio2, radio3));
        layout3.setOnClickListener(new notifyLayout3Listener(this, radio1, radio2, radio3));
        notifyLayoutDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        notifyLayoutDialog.show();
    }

    void showNotifyPatternDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_notify_pattern, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_notify_pattern_title, null);
        LinearLayout layout1 = dialogView.findViewById(R.id.option2);
        LinearLayout layout2 = dialogView.findViewById(R.id.option3);
        LinearLayout layout3 = dialogView.findViewById(R.id.option4);
        RadioButton radio1 = dialogView.findViewById(R.id.option2_radio);
        RadioButton radio2 = dialogView.findViewById(R.id.option3_radio);
        RadioButton radio3 = dialogView.findViewById(R.id.option4_radio);
        dialogView.findViewById(R.id.app_exit).setOnClickListener(new closeNotifyPatternListener(this));
        // The option2 row (pattern 2) is hidden, so only patterns 1 and 3 can be tapped. A stored
        // 2 still checks its hidden radio.
        layout2.setVisibility(View.GONE);
        if (prefs.getInt("notifi_pattern", 1) == 1) {
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
        }
        if (prefs.getInt("notifi_pattern", 1) == 2) {
            radio2.setChecked(true);
            radio1.setChecked(false);
            radio3.setChecked(false);
        }
        if (prefs.getInt("notifi_pattern", 1) == 3) {
            radio3.setChecked(true);
            radio2.setChecked(false);
            radio1.setChecked(false);
        }
        layout1.setOnClickListener(new notifyPattern1Listener(this, radio1, radio2, radio3));
        // The radios are passed reordered so that the first argument is always the radio of the
        // tapped row, which lets each handler check r0 and clear the other two.
        layout2.setOnClickListener(new notifyPattern2Listener(this, radio2, radio1, radio3));
        layout3.setOnClickListener(new notifyPattern3Listener(this, radio3, radio2, radio1));
        notifyPatternDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        notifyPatternDialog.show();
    }

    /**
     * Sets the three notification texts from notifi_pattern (default 1), notifi_layout (default 2)
     * and priority (default 3), then wires their rows. A value outside 1 to 3 leaves the text as
     * inflated.
     */
    void bindNotifyTexts() {
        if (prefs.getInt("notifi_pattern", 1) == 1) {
            notifyPatternText.setText(getString(R.string.pattern_1));
        } else if (prefs.getInt("notifi_pattern", 1) == 2) {
            notifyPatternText.setText(getString(R.string.pattern_2));
        } else if (prefs.getInt("notifi_pattern", 1) == 3) {
            notifyPatternText.setText(getString(R.string.pattern_3));
        }
        notifyPatternRow.setOnClickListener(new notifyPatternRowListener(this));

        if (prefs.getInt("notifi_layout", 2) == 1) {
            notifyLayoutText.setText("1");
        } else if (prefs.getInt("notifi_layout", 2) == 2) {
            notifyLayoutText.setText("2");
        } else if (prefs.getInt("notifi_layout", 2) == 3) {
            notifyLayoutText.setText("3");
        }
        notifyLayoutRow.setOnClickListener(new notifyLayoutRowListener(this));

        if (prefs.getInt("priority", 3) == 1) {
            priorityText.setText(getString(R.string.priority_high));
        } else if (prefs.getInt("priority", 3) == 2) {
            priorityText.setText(getString(R.string.priority_low));
        } else if (prefs.getInt("priority", 3) == 3) {
            priorityText.setText(getString(R.string.priority_default));
        }
        priorityRow.setOnClickListener(new priorityRowListener(this));
    }

    void showHelpDialog() {
        // Each call builds a new help dialog and replaces helpDialog. Its close button calls
        // dismiss on that field, without a null check.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_charging_help, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_charging_help_title, null);
        LinearLayout closeButton = dialogView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new closeHelpListener(this));
        helpDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        helpDialog.show();
    }

    void showJackHelpDialog() {
        // Jack counterpart of showHelpDialog, kept in jackHelpDialog.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_jack_help, null);
        View titleView = LayoutInflater.from(context).inflate(R.layout.dialog_jack_help_title, null);
        LinearLayout closeButton = dialogView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new closeJackHelpListener(this));
        jackHelpDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme).setView(dialogView).setCustomTitle(titleView).create();
        jackHelpDialog.show();
    }

    /**
     * host is null unless the hosting activity implements IndexCallback, and then this does
     * nothing. This passes View.GONE, showHostBar passes View.VISIBLE.
     */
    public void hideHostBar() {
        // host is read once into a local, so the null check and the call both use the same
        // reference.
        IndexCallback host = this.host;
        if (host != null) {
            host.onSelected(View.GONE);
        }
    }

    /**
     * host is set only when the attaching context implements IndexCallback. Otherwise it keeps its
     * earlier value, which is null for a new instance.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IndexCallback) {
            host = (IndexCallback) context;
        }
    }

    /**
     * Counterpart of hideHostBar, passing View.VISIBLE. toggleAppBetsu calls it when the feature
     * is turned off.
     */
    public void showHostBar() {
        IndexCallback host = this.host;
        if (host != null) {
            host.onSelected(View.VISIBLE);
        }
    }
}
