/*
 * Walks the user through granting up to nine permissions or special accesses that the launching
 * intent asks for, then forwards to a target activity once nothing is missing. onCreate reads
 * flags and descriptions from extras and resolves the target class. onCreate and onResume both ask
 * PermissionHelper whether anything is still missing. If so, refreshPermissionViews draws the
 * list; if not, the target is started and this screen finishes. Public static dispatch methods
 * forward outside calls to the private click handlers. Each handler restarts
 * MP_PermissionAutobackService with its item's extra, then opens a settings screen or a runtime
 * request.
 */
package jp.gartenia.android.lib_mypermission;

import settings.keys.SettingsKeys;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.strings.AppCompatStrings;
import androidx.core.app.ActivityCompat;
import androidx.profileinstaller.strings.ProfileInstallerStrings;

import common.strings.SharedStrings;

import app.chip.strings.StringConstants;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.installations.ktx.keys.InstallationsKeys;

import permission.PermissionHelper;
import mypermission.OverlayRowListener;
import mypermission.NegativeButtonListener;
import mypermission.OpChangedListener;
import mypermission.UsageRowListener;
import mypermission.SystemRowListener;
import mypermission.StorageRowListener;
import mypermission.LocationRowListener;
import mypermission.BluetoothRowListener;
import mypermission.ManageStorageRowListener;
import mypermission.AccessRowListener;
import mypermission.NotificationRowListener;
import mypermission.PositiveButtonListener;
import mypermission.ColorRes;
import mypermission.DrawableRes;
import mypermission.IdRes;
import mypermission.LayoutRes;

/**
 * The three static fields outlive any single instance and are shared by every launch. All other
 * fields belong to one screen: they are filled from the intent in onCreate, from the layout in
 * refreshPermissionViews, or by the access dialog.
 */
public class MP_PermissionActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Overwritten from the class_name extra on each launch, including with null when the extra is
     * absent; only the resolved targetClass is used afterwards.
     */
    static String targetClassName = "";
    /**
     * Activity started once nothing is missing, through an explicit Intent in onCreate and
     * onResume; null means the screen just closes.
     */
    static Class targetClass = null;
    /**
     * Wall-clock milliseconds of the last forward to targetClass, shared by every instance;
     * forwards within 100 ms of it are skipped.
     */
    static long lastLaunchTime = 0L;

    /**
     * Assigned only in requestOverlayPermission, together with opChangedListener, so it is
     * non-null whenever that listener is; onDestroy and handleOpChanged rely on this pairing.
     */
    AppOpsManager appOpsManager;
    /**
     * Created anew by each showAccessDialog call; dismissDialog and grantAccessAndOpen dismiss it,
     * so they must only run after the dialog has been shown.
     */
    androidx.appcompat.app.AlertDialog permissionDialog;

    /**
     * Views inside the access dialog layout, looked up again each time the dialog is built.
     */
    Button positiveButton;
    Button negativeButton;
    TextView dialogMessageText;

    /**
     * Each permission has an enabled flag and a description from the launch intent. The flag
     * decides whether its row is shown, numbered and checked. A missing description extra leaves
     * the string null.
     */
    boolean overlayEnabled = false;
    String overlayDesc = "";

    boolean usageEnabled = false;
    String usageDesc = "";

    boolean systemEnabled = false;
    String systemDesc = "";

    boolean storageEnabled = false;
    String storageDesc = "";

    boolean locationEnabled = false;
    String locationDesc = "";

    boolean bluetoothEnabled = false;
    String bluetoothDesc = "";

    boolean manageStorageEnabled = false;
    String manageStorageDesc = "";

    boolean notificationEnabled = false;
    String notificationDesc = "";

    boolean accessEnabled = false;
    String accessDesc = "";
    /**
     * Message shown inside the access dialog, separate from the row description above it.
     */
    String accessDialogDesc = "";
    /**
     * Package name handed to PermissionHelper's access check and settings call, and to the
     * autoback service.
     */
    String accessPackage = "";

    /**
     * Private preferences file named mp; the storage, location, bluetooth and notification
     * handlers read it to tell whether a runtime request was already made.
     */
    private SharedPreferences prefs = null;

    /**
     * While a row is still missing, refreshPermissionViews makes only that row's animation visible
     * and playing and sets the others invisible.
     */
    LottieAnimationView overlayAnim;
    LottieAnimationView usageAnim;
    LottieAnimationView systemAnim;
    LottieAnimationView storageAnim;
    LottieAnimationView locationAnim;
    LottieAnimationView bluetoothAnim;
    LottieAnimationView manageStorageAnim;
    LottieAnimationView notificationAnim;
    LottieAnimationView accessAnim;

    /**
     * The overlay row has no separate number view: its number goes to overlayTitleText, which is
     * also the view recolored as the overlay badge.
     */
    LinearLayout overlayRow;
    TextView overlayTitleText;
    TextView overlayDescText;

    LinearLayout usageRow;
    TextView usageText;
    TextView usageTitleText;
    TextView usageDescText;

    LinearLayout systemRow;
    TextView systemText;
    TextView systemTitleText;
    TextView systemDescText;

    LinearLayout storageRow;
    TextView storageText;
    TextView storageTitleText;
    TextView storageDescText;

    LinearLayout locationRow;
    TextView locationText;
    TextView locationTitleText;
    TextView locationDescText;

    LinearLayout bluetoothRow;
    TextView bluetoothText;
    TextView bluetoothTitleText;
    TextView bluetoothDescText;

    LinearLayout manageStorageRow;
    TextView manageStorageText;
    TextView manageStorageTitleText;
    TextView manageStorageDescText;

    LinearLayout notificationRow;
    /**
     * Notification's number view; it is numbered after all other enabled rows.
     */
    TextView notificationBadgeText;
    TextView notificationTitleText;
    TextView notificationDescText;

    LinearLayout accessRow;
    TextView accessText;
    TextView accessTitleText;
    TextView accessDescText;

    TextView overlayCountText;

    /**
     * Non-null from the first overlay request that had to register a watch until onDestroy.
     * handleOpChanged stops watching without clearing it, so it also blocks a second registration.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener = null;

    /**
     * Reads the requested permissions from the intent and resolves the target class. Then it
     * either inflates the permission layout or, when nothing is missing, forwards straight to the
     * target and closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here so the click handlers can read it; onRequestPermissionsResult writes to the
        // same file.
        prefs = getSharedPreferences("mp", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            // getBooleanExtra falls back to false, so a permission is only included when the
            // caller sets its extra to true; getStringExtra returns null for an absent
            // description.
            notificationEnabled = intent.getBooleanExtra("notification", false);
            notificationDesc = intent.getStringExtra("notification_desc");

            overlayEnabled = intent.getBooleanExtra("overlay", false);
            overlayDesc = intent.getStringExtra("overlay_desc");

            usageEnabled = intent.getBooleanExtra("usage", false);
            usageDesc = intent.getStringExtra("usage_desc");

            systemEnabled = intent.getBooleanExtra("system", false);
            systemDesc = intent.getStringExtra("system_desc");

            accessEnabled = intent.getBooleanExtra("access", false);
            accessDesc = intent.getStringExtra("access_desc");
            accessDialogDesc = intent.getStringExtra("access_desc_dialog");
            accessPackage = intent.getStringExtra("access_package");

            storageEnabled = intent.getBooleanExtra("storage", false);
            storageDesc = intent.getStringExtra("storage_desc");

            locationEnabled = intent.getBooleanExtra("location", false);
            locationDesc = intent.getStringExtra("location_desc");

            bluetoothEnabled = intent.getBooleanExtra("bluetooth", false);
            bluetoothDesc = intent.getStringExtra("bluetooth_desc");

            manageStorageEnabled = intent.getBooleanExtra("manage_external_storage", false);
            // Unlike the other extras, this description key comes from SharedStrings rather than a
            // literal.
            manageStorageDesc = intent.getStringExtra(SharedStrings.manageExternalStorageDescription);

            // targetClassName and targetClass are static. When class_name is missing or empty,
            // targetClass keeps the value a previous launch set. A name that cannot be loaded
            // clears it, so no earlier screen starts in its place.
            targetClassName = intent.getStringExtra("class_name");
            if (targetClassName != null && !targetClassName.isEmpty()) {
                try {
                    targetClass = Class.forName(targetClassName);
                } catch (ClassNotFoundException e) {
                    e.getStackTrace();
                    targetClass = null;
                }
            }

        } else {
            // finish only schedules the close; the check below still runs, with every flag left at
            // false.
            finish();
        }

        // The same arguments are passed again in onResume. After this activity come ten values in
        // PermissionHelper's parameter order, with accessPackage between the access flag and the
        // notification flag.
        if (PermissionHelper.hasMissingPermission(this,
                overlayEnabled,
                usageEnabled,
                systemEnabled,
                storageEnabled,
                locationEnabled,
                bluetoothEnabled,
                manageStorageEnabled,
                accessEnabled,
                accessPackage,
                notificationEnabled)) {

            // The layout is only set here; refreshPermissionViews, called from onResume, looks its
            // views up by id and assumes this branch ran.
            setContentView(LayoutRes.activity_permission);

        } else {

            // Debounce through the static field. With lastLaunchTime 5000, a call at 5050 tests
            // 5000 < 4950, fails, and only finishes. A call at 5200 tests 5000 < 5100 and starts
            // the target.
            if (MP_PermissionActivity.lastLaunchTime < System.currentTimeMillis() - 100) {
                MP_PermissionActivity.lastLaunchTime = System.currentTimeMillis();
                // targetClass is null when no class_name was ever given or the last one could not
                // be loaded; then the screen just closes.
                if (targetClass != null) {
                    Intent intent2 = new Intent(this, targetClass);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }
            }
            // Finishes whether or not a target was started, so this screen never stays behind the
            // target.
            finish();
        }
    }

    /**
     * Ends the app-ops watch that requestOverlayPermission registered, if it is still held; any
     * exception is swallowed so teardown continues.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clearing the field after stopping keeps a repeated call from passing the same
            // listener again.
            if (opChangedListener != null) {
                appOpsManager.stopWatchingMode(opChangedListener);
                opChangedListener = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Records that a runtime request was answered, keyed by the codes the click handlers use: 100
     * storage, 101 location, 102 bluetooth, 103 notification. grantResults is not read, so a grant
     * and a denial both set the flag. Any other code writes nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // prefs is reopened on the same mp file before each write; apply saves in the
            // background without blocking this callback.
            prefs = getSharedPreferences("mp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("storage_syokaizumi", true);
            editor.apply();
        } else if (requestCode == 101) {
            prefs = getSharedPreferences("mp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("location_syokaizumi", true);
            editor.apply();
        } else if (requestCode == 102) {
            prefs = getSharedPreferences("mp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("bluetooth_syokaizumi", true);
            editor.apply();
        } else if (requestCode == 103) {
            prefs = getSharedPreferences("mp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // notification_syokaizumi is the literal key that onNotificationClick reads back to
            // choose between a new request and the app's settings page.
            editor.putBoolean("notification_syokaizumi", true);
            editor.apply();
        }
    }

    /**
     * Runs on first show and on each return from a settings screen or permission prompt, so it is
     * where granted items drop out of the list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Ends the service a click handler started before leaving for settings; the next click
            // starts a fresh one. Failures are swallowed so the check below still runs.
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Same test as in onCreate, repeated because the user may have granted the last missing
        // item while away.
        if (PermissionHelper.hasMissingPermission(this,
                overlayEnabled,
                usageEnabled,
                systemEnabled,
                storageEnabled,
                locationEnabled,
                bluetoothEnabled,
                manageStorageEnabled,
                accessEnabled,
                accessPackage,
                notificationEnabled)) {

            // Rebuilds numbering, colors and the active row from the current state on every
            // resume, rather than keeping them between calls.
            refreshPermissionViews();

        } else {

            // Same 100 ms static debounce as in onCreate, shared with any other instance of this
            // screen.
            if (MP_PermissionActivity.lastLaunchTime < System.currentTimeMillis() - 100) {
                MP_PermissionActivity.lastLaunchTime = System.currentTimeMillis();
                if (targetClass != null) {
                    Intent intent2 = new Intent(this, targetClass);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }
            }
            finish();
        }
    }

    /**
     * Fills the descriptions, hides rows that were not requested and numbers the rest. Then it
     * enables only the first still-missing row in the order overlay, usage, system, storage,
     * location, bluetooth, manage storage, access, notification. Numbering uses the same order, so
     * the enabled row is the lowest-numbered missing one. Needs the activity_permission layout
     * from onCreate; otherwise findViewById returns null and the first setText throws.
     */
    void refreshPermissionViews() {
        // リソースを再取得
        overlayRow = findViewById(IdRes.overlay_row);
        overlayTitleText = findViewById(IdRes.overlay_title_text);
        overlayAnim = findViewById(IdRes.overlay_anim);
        usageRow = findViewById(IdRes.usage_row);
        usageText = findViewById(IdRes.usage_text);
        usageAnim = findViewById(IdRes.usage_anim);
        systemRow = findViewById(IdRes.system_row);
        systemText = findViewById(IdRes.system_text);
        systemAnim = findViewById(IdRes.system_anim);
        accessRow = findViewById(IdRes.access_row);
        accessText = findViewById(IdRes.access_text);
        accessAnim = findViewById(IdRes.access_anim);
        overlayCountText = findViewById(IdRes.overlay_count_text);

        usageTitleText = findViewById(IdRes.usage_title_text);
        systemTitleText = findViewById(IdRes.system_title_text);
        accessTitleText = findViewById(IdRes.access_title_text);
        overlayDescText = findViewById(IdRes.overlay_desc_text);
        usageDescText = findViewById(IdRes.usage_desc_text);
        systemDescText = findViewById(IdRes.system_desc_text);
        accessDescText = findViewById(IdRes.access_desc_text);

        // A null description, from a missing extra, shows as empty text.
        overlayDescText.setText(overlayDesc);
        usageDescText.setText(usageDesc);
        systemDescText.setText(systemDesc);
        accessDescText.setText(accessDesc);

        storageRow = findViewById(IdRes.storage_row);
        storageText = findViewById(IdRes.storage_text);
        storageAnim = findViewById(IdRes.storage_anim);
        storageTitleText = findViewById(IdRes.storage_title_text);
        storageDescText = findViewById(IdRes.storage_desc_text);
        storageDescText.setText(storageDesc);

        locationRow = findViewById(IdRes.location_row);
        locationText = findViewById(IdRes.location_text);
        locationAnim = findViewById(IdRes.location_anim);
        locationTitleText = findViewById(IdRes.location_title_text);
        locationDescText = findViewById(IdRes.location_desc_text);
        locationDescText.setText(locationDesc);

        bluetoothRow = findViewById(IdRes.bluetooth_row);
        bluetoothText = findViewById(IdRes.bluetooth_text);
        bluetoothAnim = findViewById(IdRes.bluetooth_anim);
        bluetoothTitleText = findViewById(IdRes.bluetooth_title_text);
        bluetoothDescText = findViewById(IdRes.bluetooth_desc_text);
        bluetoothDescText.setText(bluetoothDesc);

        manageStorageRow = findViewById(IdRes.manage_storage_row);
        manageStorageText = findViewById(IdRes.manage_storage_text);
        manageStorageAnim = findViewById(IdRes.manage_storage_anim);
        manageStorageTitleText = findViewById(IdRes.manage_storage_title_text);
        manageStorageDescText = findViewById(IdRes.manage_storage_desc_text);
        manageStorageDescText.setText(manageStorageDesc);

        notificationRow = findViewById(IdRes.notification_row);
        notificationBadgeText = findViewById(IdRes.notification_badge_text);
        notificationAnim = findViewById(IdRes.notification_anim);
        notificationTitleText = findViewById(IdRes.notification_title_text);
        notificationDescText = findViewById(IdRes.notification_desc_text);
        notificationDescText.setText(notificationDesc);

        // 3. 元々使用しない項目は非表示
        if (!overlayEnabled) {
            // GONE takes the row out of the layout; later steps still recolor hidden rows' views,
            // but those are not drawn.
            overlayRow.setVisibility(View.GONE);
        }
        if (!usageEnabled) {
            usageRow.setVisibility(View.GONE);
        }
        if (!systemEnabled) {
            systemRow.setVisibility(View.GONE);
        }
        if (!accessEnabled) {
            accessRow.setVisibility(View.GONE);
        }
        if (!storageEnabled) {
            storageRow.setVisibility(View.GONE);
        }
        if (!locationEnabled) {
            locationRow.setVisibility(View.GONE);
        }
        if (!bluetoothEnabled) {
            bluetoothRow.setVisibility(View.GONE);
        }
        if (!manageStorageEnabled) {
            manageStorageRow.setVisibility(View.GONE);
        }
        if (!notificationEnabled) {
            notificationRow.setVisibility(View.GONE);
        }
        // 表示数を計算
        int visibleCount = 0;
        // Numbers are consecutive over enabled rows only. Example: with overlay, storage, access
        // and notification enabled, overlay gets 1, storage 2, access 3 and notification 4.
        if (overlayEnabled) {
            visibleCount++;
            overlayTitleText.setText(String.valueOf(visibleCount));
        }
        if (usageEnabled) {
            visibleCount++;
            usageText.setText(String.valueOf(visibleCount));
        }
        if (systemEnabled) {
            visibleCount++;
            systemText.setText(String.valueOf(visibleCount));
        }
        if (storageEnabled) {
            visibleCount++;
            storageText.setText(String.valueOf(visibleCount));
        }
        if (locationEnabled) {
            visibleCount++;
            locationText.setText(String.valueOf(visibleCount));
        }
        if (bluetoothEnabled) {
            visibleCount++;
            bluetoothText.setText(String.valueOf(visibleCount));
        }
        if (manageStorageEnabled) {
            visibleCount++;
            manageStorageText.setText(String.valueOf(visibleCount));
        }
        if (accessEnabled) {
            visibleCount++;
            accessText.setText(String.valueOf(visibleCount));
        }

        // Notification is always numbered last, after access, which is why it sits outside the
        // counting block; with no other row enabled it gets 1.
        int index = visibleCount + 1;
        if (notificationEnabled) {
            notificationBadgeText.setText(String.valueOf(index));
        }

        // 4. 優先順序に従い一つだけ許可ボタンにして他はグレイでタップ不能に
        // 未許可のアイテムにアイコンを表示
        if (overlayEnabled && !PermissionHelper.hasOverlayPermission(this) && !(PermissionHelper.overlayGranted && PermissionHelper.overlayGrantedTime + 20000 >= System.currentTimeMillis())) {
            // The condition above treats overlay as granted when PermissionHelper sees it, or from
            // the flag alone for 20000 ms after handleOpChanged set it. Example: a change stamped
            // at 100000 ms still skips this branch at 115000 ms, since 120000 >= 115000. From
            // 120001 ms on, only hasOverlayPermission decides.
            overlayAnim.setVisibility(View.VISIBLE);
            overlayAnim.playAnimation();
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // overlay以外のグレイ表示とタップ不能にする
            overlayRow.setEnabled(true);
            // The active row gets the normal text color and round_text background. Every other row
            // gets styleColor with round_text_gray and is disabled, so each branch alone sets the
            // look and clickability of all nine rows.
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text);
            // setEnabled(false) keeps a click listener attached on an earlier resume from firing,
            // since listeners are only ever added here and never removed.
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // overlayのみタップ可能
            overlayRow.setOnClickListener(new OverlayRowListener(this));
        } else if (usageEnabled && !PermissionHelper.hasUsageAccess(this)) {
            // Usage access is checked only once overlay is granted or not requested. The same
            // pattern repeats in each branch: one playing animation, one normal badge and eight
            // gray, disabled rows.
            usageAnim.setVisibility(View.VISIBLE);
            usageAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // usage以外のグレイ表示とタップ不能にする
            usageRow.setEnabled(true);
            usageText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // usageのみタップ可能
            usageRow.setOnClickListener(new UsageRowListener(this));
        } else if (systemEnabled && !PermissionHelper.hasWriteSettingsPermission(this)) {
            // Write-settings branch, reached only when overlay and usage are done or not
            // requested.
            systemAnim.setVisibility(View.VISIBLE);
            systemAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // system以外のグレイ表示とタップ不能にする
            systemRow.setEnabled(true);
            systemText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // systemのみタップ可能
            systemRow.setOnClickListener(new SystemRowListener(this));
        } else if (storageEnabled && !PermissionHelper.hasStoragePermission(this)) {
            // Runtime storage permission; its handler chooses between the system prompt and the
            // app's details page.
            storageAnim.setVisibility(View.VISIBLE);
            storageAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // storage以外のグレイ表示とタップ不能にする
            storageRow.setEnabled(true);
            storageText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // storageのみタップ可能
            storageRow.setOnClickListener(new StorageRowListener(this));
        } else if (locationEnabled && !PermissionHelper.hasLocationPermission(this)) {
            // Location branch; its handler uses the same prompt-or-details-page choice as storage,
            // with request code 101.
            locationAnim.setVisibility(View.VISIBLE);
            locationAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // location以外のグレイ表示とタップ不能にする
            locationRow.setEnabled(true);
            locationText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // locationのみタップ可能
            locationRow.setOnClickListener(new LocationRowListener(this));
        } else if (bluetoothEnabled && !PermissionHelper.hasBluetoothPermission(this)) {
            // Bluetooth branch; its handler uses the same choice as storage and location, with
            // request code 102.
            bluetoothAnim.setVisibility(View.VISIBLE);
            bluetoothAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // bluetooth以外のグレイ表示とタップ不能にする
            bluetoothRow.setEnabled(true);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // bluetoothのみタップ可能
            bluetoothRow.setOnClickListener(new BluetoothRowListener(this));
        } else if (manageStorageEnabled && !PermissionHelper.hasManageStoragePermission()) {
            // Unlike the other PermissionHelper checks, the manage-storage check takes no context.
            manageStorageAnim.setVisibility(View.VISIBLE);
            manageStorageAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // manageStorage以外のグレイ表示とタップ不能にする
            manageStorageRow.setEnabled(true);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // manageStorageのみタップ可能
            manageStorageRow.setOnClickListener(new ManageStorageRowListener(this));
        } else if (accessEnabled && !PermissionHelper.hasAccessPermission(this, accessPackage)) {
            // Access is checked for accessPackage; tapping this row opens the explanation dialog
            // first rather than a settings screen.
            accessAnim.setVisibility(View.VISIBLE);
            accessAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            notificationAnim.setVisibility(View.INVISIBLE);

            // access以外のグレイ表示とタップ不能にする
            accessRow.setEnabled(true);
            accessText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);
            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            notificationRow.setEnabled(false);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text_gray);

            // accessのみタップ可能
            accessRow.setOnClickListener(new AccessRowListener(this));
        } else if (notificationEnabled && !PermissionHelper.hasNotificationPermission(this)) {
            // Notification has the lowest priority. When no branch matches, nothing here changes
            // the rows' enabled state, colors or listeners.
            notificationAnim.setVisibility(View.VISIBLE);
            notificationAnim.playAnimation();
            overlayAnim.setVisibility(View.INVISIBLE);
            usageAnim.setVisibility(View.INVISIBLE);
            systemAnim.setVisibility(View.INVISIBLE);
            storageAnim.setVisibility(View.INVISIBLE);
            locationAnim.setVisibility(View.INVISIBLE);
            bluetoothAnim.setVisibility(View.INVISIBLE);
            manageStorageAnim.setVisibility(View.INVISIBLE);
            accessAnim.setVisibility(View.INVISIBLE);

            // notification以外のグレイ表示とタップ不能にする
            notificationRow.setEnabled(true);
            notificationBadgeText.setTextColor(getResources().getColor(ColorRes.textColor, getTheme()));
            notificationBadgeText.setBackgroundResource(DrawableRes.round_text);
            overlayRow.setEnabled(false);
            overlayTitleText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            overlayTitleText.setBackgroundResource(DrawableRes.round_text_gray);
            systemRow.setEnabled(false);
            systemText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            systemText.setBackgroundResource(DrawableRes.round_text_gray);
            usageRow.setEnabled(false);
            usageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            usageText.setBackgroundResource(DrawableRes.round_text_gray);
            storageRow.setEnabled(false);
            storageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            storageText.setBackgroundResource(DrawableRes.round_text_gray);
            locationRow.setEnabled(false);
            locationText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            locationText.setBackgroundResource(DrawableRes.round_text_gray);

            bluetoothRow.setEnabled(false);
            bluetoothText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            bluetoothText.setBackgroundResource(DrawableRes.round_text_gray);
            manageStorageRow.setEnabled(false);
            manageStorageText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            manageStorageText.setBackgroundResource(DrawableRes.round_text_gray);
            accessRow.setEnabled(false);
            accessText.setTextColor(getResources().getColor(ColorRes.styleColor, getTheme()));
            accessText.setBackgroundResource(DrawableRes.round_text_gray);

            // Like the others, this listener is attached only when its row becomes the active one.
            notificationRow.setOnClickListener(new NotificationRowListener(this));
        }
    }

    // ----------------------------------------------------------------

    // ボタンイベントの転送用
    public static void dispatchOverlayClick(MP_PermissionActivity screen, View v) {
        // These public static forwarders let code outside this class reach the private handlers;
        // each passes the view on unchanged.
        screen.onOverlayClick(v);
    }

    public static void dispatchSystemClick(MP_PermissionActivity screen, View v) {
        screen.onSystemClick(v);
    }

    public static void dispatchUsageClick(MP_PermissionActivity screen, View v) {
        screen.onUsageClick(v);
    }

    public static void dispatchManageStorageClick(MP_PermissionActivity screen, View v) {
        screen.onManageStorageClick(v);
    }

    /**
     * Reaches onAccessClick, which only opens the access dialog; the grant itself goes through
     * dispatchAccessGrantClick.
     */
    public static void dispatchAccessDialogClick(MP_PermissionActivity screen, View v) {
        screen.onAccessClick(v);
    }

    public static void dispatchNotificationClick(MP_PermissionActivity screen, View v) {
        screen.onNotificationClick(v);
    }

    /**
     * Closes the access dialog without opening settings, so the row stays the active one.
     */
    public static void dispatchDismissClick(MP_PermissionActivity screen, View v) {
        screen.dismissDialog(v);
    }

    public static void dispatchAccessGrantClick(MP_PermissionActivity screen, View v) {
        screen.grantAccessAndOpen(v);
    }

    public static void dispatchLocationClick(MP_PermissionActivity screen, View v) {
        screen.onLocationClick(v);
    }

    public static void dispatchStorageClick(MP_PermissionActivity screen, View v) {
        screen.onStorageClick(v);
    }

    public static void dispatchBluetoothClick(MP_PermissionActivity screen, View v) {
        screen.onBluetoothClick(v);
    }

    /**
     * Forwards app-ops change callbacks; handleOpChanged filters them by op and package.
     */
    public static void dispatchOpChanged(MP_PermissionActivity screen, String op, String packageName) {
        screen.handleOpChanged(op, packageName);
    }

    /**
     * Requires showAccessDialog to have run, since permissionDialog is null until then.
     */
    private void dismissDialog(View v) {
        permissionDialog.dismiss();
    }

    /**
     * Closes the dialog and restarts the autoback service with the access flag and accessPackage.
     * Then PermissionHelper opens the settings screen for that package. The settings call is
     * outside any try here, unlike the service steps.
     */
    private void grantAccessAndOpen(View v) {
        permissionDialog.dismiss();
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("access", true);
            intent2.putExtra("access_package", accessPackage);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }
        PermissionHelper.openAccessSettings(this, accessPackage);
    }

    /**
     * requestOverlayPermission, unlike the other handlers, also registers an app-ops watch before
     * leaving for settings.
     */
    private void onOverlayClick(View view) {
        requestOverlayPermission();
    }

    /**
     * Stops any running autoback service, starts it again with this item's extra, then opens the
     * system screen. Each step has its own try, so a failure in one does not skip the next.
     */
    private void onUsageClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            // The usage extra's key comes from ProfileInstallerStrings rather than a literal.
            intent2.putExtra(ProfileInstallerStrings.usageKey, true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // CLEAR_TASK only takes effect together with NEW_TASK; it clears the task the settings
            // activity lands in before starting it.
            Intent intent3 = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent3);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void onSystemClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("system", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent3 = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            // The package: URI points the write-settings screen at this app's own entry.
            intent3.setData(Uri.parse("package:" + getPackageName()));
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent3);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Restarts the autoback service with the storage extra. Then it either asks for
     * WRITE_EXTERNAL_STORAGE with code 100 or opens the app details page.
     */
    private void onStorageClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("storage", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again. The stored flag tells these apart: flag set and
        // rationale false means no prompt would appear, so the user goes to the app details page
        // instead.
        if (prefs.getBoolean(SettingsKeys.STORAGE_REQUESTED, false) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                Intent intent3 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent3.setData(Uri.fromParts("package", getPackageName(), null));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            try {
                // Code 100 makes onRequestPermissionsResult write storage_syokaizumi, whether or
                // not the user grants.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Same pattern as onStorageClick, for ACCESS_FINE_LOCATION with request code 101.
     */
    private void onLocationClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("location", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The requested-flag key comes from InstallationsKeys; the rationale test works as in
        // onStorageClick.
        if (prefs.getBoolean(InstallationsKeys.LOCATION_REQUESTED, false) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                Intent intent3 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent3.setData(Uri.fromParts("package", getPackageName(), null));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            try {
                // Only fine location is requested.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Same pattern as onStorageClick, for Bluetooth with request code 102.
     */
    private void onBluetoothClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("bluetooth", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The requested-flag key comes from AppCompatStrings, and the package scheme below from
        // StringConstants.
        if (prefs.getBoolean(AppCompatStrings.bluetoothRequestedKey, false) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT)) {
            try {
                Intent intent3 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent3.setData(Uri.fromParts(StringConstants.packageKey, getPackageName(), null));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent3);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            try {
                // BLUETOOTH_CONNECT is a runtime permission from API 31 (S); the array holds it
                // only on those versions.
                ActivityCompat.requestPermissions(this, new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : null}, 102);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * All-files access is granted on a settings screen only, so there is no runtime prompt and no
     * request code here.
     */
    private void onManageStorageClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("manage_external_storage", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // Below API 30 (R) the service is still restarted but no screen opens, so the user
            // stays on this list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Intent intent4 = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent4.setData(Uri.fromParts("package", getPackageName(), null));
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent4);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Only shows the explanation dialog; nothing else starts until its positive button is tapped.
     */
    private void onAccessClick(View view) {
        showAccessDialog(MP_PermissionActivity.this);
    }

    /**
     * Restarts the autoback service with the notification extra, then picks a runtime request with
     * code 103 or the app details page.
     */
    private void onNotificationClick(View view) {
        try {
            stopService(new Intent(this, MP_PermissionAutobackService.class));
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
            intent2.putExtra("notification", true);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent2);
        } catch (Exception e) {
            e.getStackTrace();
        }

        // POST_NOTIFICATIONS is a runtime permission from API 33 (TIRAMISU). Below that,
        // notifications are switched in app settings, so the else branch goes there directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Unlike the storage, location and bluetooth handlers, this one uses a literal key,
            // the same one onRequestPermissionsResult writes for code 103.
            if (prefs.getBoolean("notification_syokaizumi", false) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                try {
                    Intent intent3 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent3.setData(Uri.fromParts("package", getPackageName(), null));
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent3);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 103);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } else {
            try {
                Intent intent4 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent4.setData(Uri.fromParts("package", getPackageName(), null));
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent4);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Builds the access explanation from item_permission_access_dialog with accessDialogDesc as
     * its message. The dialog and button fields are replaced on each call, so dismissDialog and
     * grantAccessAndOpen act on the latest one.
     */
    void showAccessDialog(Context context) {
        // Inflated with a null parent because the builder's setView attaches it later.
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.item_permission_access_dialog, null);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        positiveButton = dialogView.findViewById(IdRes.btn_positive);
        negativeButton = dialogView.findViewById(IdRes.btn_negative);
        dialogMessageText = dialogView.findViewById(IdRes.dialog_message_text);
        dialogMessageText.setText(accessDialogDesc);
        builder.setView(dialogView);
        permissionDialog = builder.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        if (permissionDialog.getWindow() != null) {
            permissionDialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        // Cancelable, so back closes it without a choice and leaves the access row active.
        permissionDialog.setCancelable(true);
        permissionDialog.show();
        // Listeners are attached after show; the buttons are the views found in dialogView, which
        // the dialog now displays.
        positiveButton.setOnClickListener(new PositiveButtonListener(MP_PermissionActivity.this));

        negativeButton.setOnClickListener(new NegativeButtonListener(MP_PermissionActivity.this));
    }

    /**
     * When overlay is already granted, only sets PermissionHelper.overlayGranted. Otherwise it
     * registers an app-ops watch for SYSTEM_ALERT_WINDOW once and resets the flag to false. Then
     * it restarts the autoback service with the overlay extra and opens the overlay page for this
     * app. The outer try swallows any failure, including one from the registration.
     */
    public void requestOverlayPermission() {
        try {
            if (PermissionHelper.hasOverlayPermission(this)) {
                PermissionHelper.overlayGranted = true;
            } else {
                if (opChangedListener == null) {

                    appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    // The value set here is replaced by false a few lines below on every path
                    // through this block.
                    PermissionHelper.overlayGranted = PermissionHelper.hasOverlayPermission(this);
                    opChangedListener = new OpChangedListener(MP_PermissionActivity.this);

                    // No package is given, so handleOpChanged checks the package of each callback
                    // itself.
                    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, opChangedListener);
                }
                // Baseline before leaving for settings: the first change event for this app flips
                // it to true.
                PermissionHelper.overlayGranted = false;
                try {
                    stopService(new Intent(this, MP_PermissionAutobackService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    Intent intent2 = new Intent(this, MP_PermissionAutobackService.class);
                    intent2.putExtra("overlay", true);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(intent2);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    // The package: URI opens the overlay switch for this app directly.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Flips the overlay flag on each SYSTEM_ALERT_WINDOW change reported for this app and ignores
     * other ops or packages. From the false baseline, the first change sets it true, stamps
     * overlayGrantedTime and stops watching. refreshPermissionViews then counts overlay as granted
     * for 20000 ms from that stamp, even if hasOverlayPermission still reads false.
     */
    private void handleOpChanged(String op, String packageName) {
        if (getPackageName().equals(packageName)) {
            if (AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op)) {
                PermissionHelper.overlayGranted = !PermissionHelper.overlayGranted;
                if (PermissionHelper.overlayGranted) {
                    PermissionHelper.overlayGrantedTime = System.currentTimeMillis();
                    // opChangedListener is left set, so onDestroy calls stopWatchingMode again
                    // inside its try, and requestOverlayPermission does not register a second
                    // watch in this instance.
                    appOpsManager.stopWatchingMode(opChangedListener);
                }
            }
        }
    }
}
