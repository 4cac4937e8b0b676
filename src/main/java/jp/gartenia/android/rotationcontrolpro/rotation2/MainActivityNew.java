/*
 * Main screen of the rotation app. onCreate seeds default values into the "rotation"
 * SharedPreferences, and onResume either shows an uninstall prompt, opens the permission screen,
 * or builds the drawer, settings fragment and status card. The "dousatyuu" flag is the shared
 * on/off state: toggleService flips it. setupLayout, applyServiceState and syncServiceSwitch then
 * start or stop RotationService or the Access service (chosen by "lock"), NotifiService and
 * DetectService to match it. An eight-row radio dialog stores either a per-app row index or a
 * global mode code and re-applies service state. Methods that read prefs depend on onCreate having
 * assigned it first.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import access.keys.AccessKeys;

import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.strings.AppCompatStrings;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.keys.RecyclerViewKeys;

import app.chip.strings.StringConstants;

import com.google.android.gms.ads.identifier.keys.IdentifierKeys;
import com.google.android.gms.common.internal.constants.messages.MessageConstants;
import com.google.android.gms.common.util.texts.TextConstants;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.navigation.strings.NavigationStrings;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import myrate.RateHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import jp.gartenia.android.rotationcontrolpro.Access;
import jp.gartenia.android.rotationcontrolpro.R;

import setup.keys.SetupKeys;

import permission.PermissionHelper;

import app.rotation.listeners.IndexCallback;
import app.rotation.listeners.RotationSettingsFragment;

import util.RotationUtils;

/**
 * Implementing IndexCallback lets a holder of this activity change appBetsuLayout's visibility
 * through onSelected.
 */
public class MainActivityNew extends AppCompatActivity implements IndexCallback {

    /**
     * Set to this activity in onCreate. Service helpers, permission checks and the rotation
     * dialog's inflater all use it, so it is null before onCreate.
     */
    Context context;
    String websiteUrl = "https://app-site.example/rotationcontrolpro";
    /**
     * Handle to the preference file named by prefsName, opened in onCreate. It is null until then,
     * so any method below that reads it must run after onCreate.
     */
    private SharedPreferences prefs = null;
    /**
     * Bound in setupLayout. It is shown only when "app_betsu" is stored as false, and onSelected
     * can change it afterwards.
     */
    public LinearLayout appBetsuLayout;
    /**
     * Toolbar switch bound in onCreateOptionsMenu. It stays null when the menu item has no action
     * view, and calls on it are wrapped in try blocks.
     */
    Switch serviceSwitch;
    /**
     * Static cache written by readAppVersion. After a failed lookup it keeps whatever it held
     * before, which is null on first use.
     */
    static String appVersion;
    /**
     * Body of the contact mail. It is rebuilt on each action_mail tap from the device model, the
     * SDK level and, when known, appVersion.
     */
    static String deviceInfo;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Assigned only on the first-run path of setupLayout, right before loadAppsInBackground reads
     * it on the worker thread.
     */
    PackageManager packageManager;
    /**
     * Written from the executor thread by registerLauncherApps. It holds one entry per launcher
     * activity, not per package.
     */
    List<ResolveInfo> launcherActivities;
    TextView statusText;
    LinearLayout statusLayout;
    CardView statusCard;
    LinearLayout bannerLayout;
    RelativeLayout helpLayout;
    private AppOpsManager.OnOpChangedListener opChangedListener = null;
    // The uninstall prompt shown by onResume; onPause closes it, which also ends its check.
    private AlertDialog uninstallDialog = null;
    AppOpsManager appOpsManager;
    /**
     * Most recent dialog built by showRotationDialog. The row handlers and dismissSelectionDialog
     * close it, and their catch blocks absorb the failure when it is still null.
     */
    androidx.appcompat.app.AlertDialog selectionDialog;
    /**
     * Name of the preference file opened in onCreate. onResume assigns the same value again.
     */
    String prefsName = "rotation";

    // --- Background app loading ---

    private void loadAppsInBackground() {
        // Handler() binds to the calling thread's looper. setupLayout runs on the main thread, so
        // the final post from registerLauncherApps lands there.
        Handler handler = new Handler();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> registerLauncherApps(handler));
        // shutdown lets the single queued task run to completion and then lets the worker thread
        // end. No further work can be submitted to this executor.
        executor.shutdown();
    }

    /**
     * Looks up this package's versionName, stores it in the static appVersion and returns it. If
     * the lookup throws, the previous static value is returned unchanged, so callers must handle
     * null.
     */
    private static String readAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.getStackTrace();
        }

        return appVersion;
    }

    /**
     * getPackageInfo throws when the named package is absent, so any exception counts as not
     * installed. onResume uses this for the first check and again for each 500 ms poll.
     */
    private boolean isRotationControlInstalled(PackageManager pm) {
        try {
            pm.getPackageInfo("jp.gartenia.android.rotationcontrol", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onSelected(int visibility) {
        // visibility is passed straight to setVisibility, so callers must pass View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        appBetsuLayout.setVisibility(visibility);
    }

    /**
     * Closes the current rotation dialog from its start row. Before showRotationDialog has run,
     * selectionDialog is null and the catch absorbs the failure.
     */
    private void dismissSelectionDialog(View v) {
        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // Entry points used by StartClickListener and MainMenuClickListener.
    public static void onDismissBridge(MainActivityNew activity, View v) {
        activity.dismissSelectionDialog(v);
    }

    /**
     * Follows the same path as a tap on the toolbar switch: the keyboard is hidden, then
     * toggleService runs.
     */
    public static void onRefreshClick(MainActivityNew activity, View v) {
        activity.onServiceSwitchClicked(v);
    }

    /**
     * Handler for dialog row 2. The rows use two numbering schemes. In per-app mode
     * "homeapp_select_button" gets the row index itself (here 2). Otherwise "select_button" gets a
     * mapped code: row 0→0, 1→2, 2→4, 3→5, 4→6, 5→7, 6→8, 7→9 (here 4). showRotationDialog reads
     * both keys back with the same mapping, so a change on one side needs the same change on the
     * other. The per-app index also goes under the home app's package, where the engines read it.
     */
    private void selectRotationMode2(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        // While "kirikaetyuu" is true, the tap stores nothing and leaves every radio button as it
        // was. The dialog is still dismissed below.
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(true);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 2);
                RotationUtils.putHomeAppMode(this, editor, 2);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                // The previous global code is copied under "tsunagi" before it is overwritten, so
                // both the old and the new choice are stored. With no stored code, 2 is copied.
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 4);
                editor.apply();
                // Only the global path re-runs applyServiceState. The per-app path above writes
                // preferences and leaves services alone.
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 3: per-app mode stores index 3, otherwise "select_button" becomes 5. Example: if the
     * global code was 2 before the tap, the result is "tsunagi"=2 and "select_button"=5, and
     * showRotationDialog later checks row 3 for code 5. The per-app test here reads the flag
     * stored under AppCompatStrings.perAppKey.
     */
    private void selectRotationMode3(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(true);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean(AppCompatStrings.perAppKey, false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 3);
                RotationUtils.putHomeAppMode(this, editor, 3);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 5);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 4: the per-app path writes index 4 under the key RecyclerViewKeys.HOME_APP_MODE. The
     * global path copies the prior code under MessageConstants.tsunagiKey and sets "select_button"
     * to 6, which showRotationDialog maps back to row 4.
     */
    private void selectRotationMode4(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(true);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(RecyclerViewKeys.HOME_APP_MODE, 4);
                RotationUtils.putHomeAppMode(this, editor, 4);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(MessageConstants.tsunagiKey, prefs.getInt("select_button", 2));
                editor.putInt("select_button", 6);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 5: per-app index 5, or global code 7. On the global path the old code is copied to
     * "tsunagi" first and applyServiceState runs last.
     */
    private void selectRotationMode5(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(true);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 5);
                RotationUtils.putHomeAppMode(this, editor, 5);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 7);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 6: per-app index 6, or global code 8. On the global path the old code is copied to
     * "tsunagi" before the new code is written.
     */
    private void selectRotationMode6(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(true);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 6);
                RotationUtils.putHomeAppMode(this, editor, 6);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 8);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 7, the last row: per-app index 7, or global code 9, which is the highest code
     * showRotationDialog maps back to a row.
     */
    private void selectRotationMode7(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(true);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 7);
                RotationUtils.putHomeAppMode(this, editor, 7);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 9);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 0 is the only row whose global code equals its index, so both paths store 0.
     */
    private void selectRotationMode0(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(true);
            selectButton1.setChecked(false);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 0);
                RotationUtils.putHomeAppMode(this, editor, 0);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 0);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 1: per-app index 1, global code 2. Code 2 is also the value onCreate seeds and the
     * default getInt returns, so a fresh install shows row 1 checked in global mode.
     */
    private void selectRotationMode1(
            final RadioButton selectButton0, final RadioButton selectButton1, final RadioButton selectButton2,
            final RadioButton selectButton3, final RadioButton selectButton4, final RadioButton selectButton5,
            final RadioButton selectButton6, final RadioButton selectButton7, View v) {
        if (prefs.getBoolean("kirikaetyuu", false) == false) {
            selectButton0.setChecked(false);
            selectButton1.setChecked(true);
            selectButton2.setChecked(false);
            selectButton3.setChecked(false);
            selectButton4.setChecked(false);
            selectButton5.setChecked(false);
            selectButton6.setChecked(false);
            selectButton7.setChecked(false);
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("homeapp_select_button", 1);
                RotationUtils.putHomeAppMode(this, editor, 1);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                editor.putInt("select_button", 2);
                editor.apply();
                applyServiceState();
            }
        }

        try {
            selectionDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // --- Utility / stub methods ---

    private static void doNothing() {

    }

    // Stores a default value of 0 for every launcher app that has no entry yet
    private void registerLauncherApps(Handler handler) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Each launcher activity is one result, so a package with several launcher activities
            // appears more than once. The contains check skips the repeats because apply updates
            // the in-memory map at once.
            launcherActivities = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : launcherActivities) {
                try {
                    String packageName = info.activityInfo.packageName;
                    // Packages that already have an entry keep their value, so running this again
                    // never resets a stored per-app setting.
                    if (!prefs.contains(packageName)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(packageName, 0);
                        editor.apply();
                    }
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError on one package requests a garbage collection, and the
                    // loop then moves on to the next package.
                    System.gc();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        handler.post(MainActivityNew::doNothing);
    }

    /**
     * Drawer item handler. Items handled in a branch return false, which NavigationView treats as
     * not selected, and the drawer stays open. action_telegram returns true without closing the
     * drawer, and any other id closes the drawer and returns true.
     */
    private boolean handleNavigationItem(MenuItem item) {
        int itemId = item.getItemId();
        // setupLayout hides this item, so this branch runs only if that visibility is changed
        // elsewhere.
        if (itemId == R.id.action_warning) {
            try {
                showWarningDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }
        if (itemId == R.id.action_share) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name plus a store listing link built from
                // getPackageName, so the link follows the installed package id.
                intent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getText(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id="
                        + getPackageName());
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.share)));
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }
        if (itemId == R.id.action_other_apps) {
            try {
                Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }
        if (itemId == R.id.action_mail) {
            try {
                // Example: with versionName known, the body is the mail_device_info string, the
                // model, "API: " with the SDK level, then "App Version: " and the version. When
                // the version is null, that last line is left out.
                appVersion = readAppVersion(getApplicationContext());
                if (appVersion != null) {
                    deviceInfo = getString(R.string.mail_device_info) + Build.MODEL + "\nAPI: " + Build.VERSION.SDK_INT
                            + "\nApp Version: " + appVersion + "\n";
                }
                if (appVersion == null) {
                    deviceInfo = getString(R.string.mail_device_info) + Build.MODEL + "\nAPI: " + Build.VERSION.SDK_INT + "\n";
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The recipient comes from NavigationStrings.contactAddress. The "message/rfc822"
                // type narrows the chooser toward mail apps.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{NavigationStrings.contactAddress});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, deviceInfo + "\n\n");
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.mail_chooser)));
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }
        if (itemId == R.id.action_about) {
            try {
                showAboutDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }
        if (itemId == R.id.action_telegram) {
            // Opens the action_telegram link in a viewer as a new task and reports the item as
            // handled.
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://t.me/example_channel")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the store page of the pro package with a referrer parameter. The market: scheme needs
     * a store app, and when none can handle it the exception is caught.
     */
    private void openProStorePage(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=jp.gartenia.android.rotationcontrolpro&referrer=utm_source%3Dtrial_main");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * A tap on the status row opens the rotation dialog. Failures while inflating or showing it
     * are caught here.
     */
    private void onStatusClicked(View view) {
        try {
            showRotationDialog();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void onServiceSwitchClicked(View view) {
        // RotationUtils.hideKeyboard runs before the toggle. Exceptions from toggleService are
        // caught here.
        RotationUtils.hideKeyboard(view);
        try {
            toggleService();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for the
     * package checked by isRotationControlInstalled. The result is picked up by the poll in
     * onResume, not here.
     */
    private void uninstallRotationControl(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:jp.gartenia.android.rotationcontrol"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Removing the pending runnable stops the 500 ms reposting loop. The dialog parameter is there
     * only so the method fits the dismiss-listener shape.
     */
    private static void removeCheckCallbacks(Handler handler, Runnable runnable, DialogInterface dialog) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs when the launched review flow completes, whatever the user did. After this write,
     * onResume no longer requests a review.
     */
    private void markReviewed(Task task) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("reviewzumi", true);
        editor.apply();
    }

    /**
     * A failed review request ends here without setting "reviewzumi", so the next onResume that
     * meets the time rule asks again.
     */
    private void launchReview(ReviewManager reviewManager, Task task) {
        if (task.isSuccessful()) {
            reviewManager.launchReviewFlow(this, (ReviewInfo) task.getResult())
                    .addOnCompleteListener(reviewTask -> markReviewed(reviewTask));
        }
    }

    // --- UI / layout methods ---

    public void setupLayout() {
        setContentView(R.layout.activity_main_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // 16 is ActionBar.DISPLAY_SHOW_CUSTOM. setDisplayOptions replaces all display flags,
            // so the title is hidden and only the custom service-switch view shows.
            getSupportActionBar().setDisplayOptions(16);
            getSupportActionBar().setCustomView(R.layout.action_bar_switch_service);
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Calling syncState after the listener is added draws the drawer indicator to match the
        // drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(R.id.action_warning).setVisible(false);
        navigationView.setNavigationItemSelectedListener(item -> handleNavigationItem(item));

        RotationSettingsFragment fragment = RotationSettingsFragment.newInstance();
        // replace, not add, so repeated setupLayout calls keep a single settings fragment in
        // content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        // "syokai_settei" marks first setup. It is written before the background work starts, so
        // launcher packages are seeded at most once even if that work fails.
        if (prefs.getBoolean("syokai_settei", false) == false) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("syokai_settei", true);
            editor.apply();
            //はじめての起動なら
            packageManager = getPackageManager();
            loadAppsInBackground();
        }

        helpLayout = findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(v -> openProStorePage(v));

        statusCard = findViewById(R.id.card_status);
        statusLayout = findViewById(R.id.rl_status);
        statusText = findViewById(R.id.tv_status);
        statusLayout.setOnClickListener(v -> onStatusClicked(v));

        bannerLayout = findViewById(R.id.ll_banner);
        bannerLayout.setVisibility(View.GONE);

        //サービス
        if (prefs.getBoolean("dousatyuu", true) && !RotationUtils.isAnyServiceRunning(context)) {
            // Reached when the service is enabled but RotationUtils reports nothing running. With
            // "lock" off, RotationService is started. With "lock" on, the Access service is
            // started instead, but only when the package passes hasAccessPermission.
            if (prefs.getBoolean("lock", false) == false) {
                try {
                    RotationUtils.startServiceByName(this, ".rotation2.RotationService");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    if (PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            try {
                RotationUtils.startServiceByName(this, ".rotation2.NotifiService");
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                // DetectService starts only when "app_betsu" is on and "detect_by_accessibility"
                // is off. Both defaults here are true, so a missing key means DetectService is not
                // started.
                if (prefs.getBoolean("app_betsu", true) && !prefs.getBoolean("detect_by_accessibility", true)) {
                    RotationUtils.startServiceByName(this, ".rotation2.DetectService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // The reverse case: the flag is off but RotationUtils sees a service running. Each stop
        // has its own isServiceRunning guard. In "lock" mode, the Access service gets a start
        // intent carrying "stop_access" instead of a stop call.
        if (!prefs.getBoolean("dousatyuu", true) && RotationUtils.isAnyServiceRunning(context)) {
            if (prefs.getBoolean("lock", false) == false) {
                try {
                    if (RotationUtils.isServiceRunning(context, "rotation2.RotationService")) {
                        RotationUtils.stopServiceByName(this, ".rotation2.RotationService");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    if (PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        intent.putExtra("stop_access", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            try {
                if (RotationUtils.isServiceRunning(context, "rotation2.NotifiService")) {
                    RotationUtils.stopServiceByName(this, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                    RotationUtils.stopServiceByName(this, ".rotation2.DetectService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        appBetsuLayout = findViewById(R.id.appbetsulayout);
        // With "app_betsu" on, which is also the default when the key is absent, the layout is
        // hidden. It shows only when the flag is stored as false.
        if (prefs.getBoolean("app_betsu", true)) {
            appBetsuLayout.setVisibility(View.GONE);
        } else {
            appBetsuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Aligns services with "dousatyuu" after a global mode change. Unlike setupLayout, it does not
     * first ask whether anything is running. When on, it starts TsunagiService, then
     * RotationService or Access, then NotifiService and possibly DetectService. When off, it stops
     * each service it finds running.
     */
    public void applyServiceState() {
        if (prefs.getBoolean("dousatyuu", true)) {
            try {
                RotationUtils.startServiceByName(this, ".rotation2.TsunagiService");
            } catch (Exception e) {
                e.getStackTrace();
            }
            // In "lock" mode with access permission, Access first gets a "stop_access" intent and
            // then, in the branch below, a plain start intent. The two go out in that order.
            if (prefs.getBoolean("lock", false) && PermissionHelper.hasAccessPermission(context, AccessKeys.PACKAGE_NAME)) {
                try {
                    Intent intent = new Intent(getApplicationContext(), Access.class);
                    intent.putExtra("stop_access", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            if (prefs.getBoolean("lock", false) == false) {
                try {
                    RotationUtils.startServiceByName(this, ".rotation2.RotationService");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    if (PermissionHelper.hasAccessPermission(context, AccessKeys.PACKAGE_NAME)) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            try {
                RotationUtils.startServiceByName(this, ".rotation2.NotifiService");
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                if (prefs.getBoolean("app_betsu", true) && !prefs.getBoolean("detect_by_accessibility", true)) {
                    RotationUtils.startServiceByName(this, ".rotation2.DetectService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            if (prefs.getBoolean("lock", false) == false) {
                try {
                    if (RotationUtils.isServiceRunning(context, "rotation2.RotationService")) {
                        RotationUtils.stopServiceByName(this, ".rotation2.RotationService");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    if (PermissionHelper.hasAccessPermission(context, AccessKeys.PACKAGE_NAME)) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        intent.putExtra("stop_access", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            try {
                if (RotationUtils.isServiceRunning(context, "rotation2.NotifiService")) {
                    RotationUtils.stopServiceByName(this, ".rotation2.NotifiService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                    RotationUtils.stopServiceByName(this, ".rotation2.DetectService");
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Mirrors "dousatyuu" on the toolbar switch. When the flag is on but RotationUtils reports no
     * service, it starts the same set setupLayout starts. serviceSwitch is assigned in
     * onCreateOptionsMenu; while it is still null, setChecked throws and the outer catch skips the
     * restart.
     */
    public void syncServiceSwitch() {
        try {
            if (prefs.getBoolean("dousatyuu", true)) {
                serviceSwitch.setChecked(true);
                if (!RotationUtils.isAnyServiceRunning(context)) {
                    if (prefs.getBoolean("lock", false) == false) {
                        try {
                            RotationUtils.startServiceByName(this, ".rotation2.RotationService");
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    } else {
                        try {
                            if (PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                                Intent intent = new Intent(context.getApplicationContext(), Access.class);
                                context.startService(intent);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        RotationUtils.startServiceByName(this, ".rotation2.NotifiService");
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        if (prefs.getBoolean("app_betsu", true) && !prefs.getBoolean("detect_by_accessibility", true)) {
                            RotationUtils.startServiceByName(this, ".rotation2.DetectService");
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            } else {
                serviceSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void toggleService() {
        // Flips "dousatyuu". When enabling, PermissionHelper.hasMissingPermission is asked first. If
        // it returns true, the permission screen opens and the flag stays false.
        try {
            if (!prefs.getBoolean("dousatyuu", true)) {
                if (PermissionHelper.hasMissingPermission(this, true, false, false, false, false, false, false, false, "", false)) {
                    Intent intent = new Intent(this, MP_PermissionActivity.class);
                    intent.putExtra("overlay", true);
                    intent.putExtra("overlay_desc", getString(R.string.accessibility_overlay_desc));
                    intent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dousatyuu", true);
                    editor.apply();
                    if (prefs.getBoolean("lock", false) == false) {
                        try {
                            RotationUtils.startServiceByName(this, ".rotation2.RotationService");
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    } else {
                        try {
                            if (PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                                Intent intent = new Intent(getApplicationContext(), Access.class);
                                startService(intent);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        RotationUtils.startServiceByName(this, ".rotation2.NotifiService");
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        if (prefs.getBoolean("app_betsu", true) && !prefs.getBoolean("detect_by_accessibility", true)) {
                            RotationUtils.startServiceByName(this, ".rotation2.DetectService");
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            } else {
                // Turning off writes the flag before stopping anything. Each stop below runs only
                // if that service is reported running.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dousatyuu", false);
                editor.apply();
                if (prefs.getBoolean("lock", false) == false) {
                    try {
                        if (RotationUtils.isServiceRunning(context, "rotation2.RotationService")) {
                            RotationUtils.stopServiceByName(this, ".rotation2.RotationService");
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    try {
                        if (PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                            Intent intent = new Intent(getApplicationContext(), Access.class);
                            intent.putExtra("stop_access", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startService(intent);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
                try {
                    if (RotationUtils.isServiceRunning(context, "rotation2.NotifiService")) {
                        RotationUtils.stopServiceByName(this, ".rotation2.NotifiService");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    if (RotationUtils.isServiceRunning(context, "rotation2.DetectService")) {
                        RotationUtils.stopServiceByName(this, ".rotation2.DetectService");
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        //アップデート処理(WidgetProvider2)
        try {
            // Runs after every toggle, including the branch that only opened the permission
            // screen. Every WidgetProvider instance id is sent an update broadcast; with no
            // widgets placed, the id array is empty and the broadcast is still sent.
            int ids[] = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, WidgetProvider.class));
            Intent updateIntent = new Intent(this, WidgetProvider.class);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendBroadcast(updateIntent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Builds the eight-row radio dialog, checks the row that matches the stored choice and wires
     * each row to its selectRotationMode handler. Example: global code 6 checks row 4, and an
     * absent "select_button" reads as 2 and checks row 1. A stored value outside the mapped sets
     * checks nothing, so every button keeps its inflated state.
     */
    void showRotationDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null parent, so layout params on the XML root are not applied until the
        // dialog sets the view.
        final View customView = inflater.inflate(R.layout.rotation_setting_dialog, null);
        final View titleView = inflater.inflate(R.layout.notification_bar_view, null);

        final TextView tv_app_name = customView.findViewById(R.id.tv_app_name);
        final LinearLayout homeapp_icon_and_name = customView.findViewById(R.id.homeapp_icon_and_name);
        LinearLayout start = customView.findViewById(R.id.start);

        LinearLayout ll_select_button0 = customView.findViewById(R.id.ll_select_button0);
        LinearLayout ll_select_button1 = customView.findViewById(R.id.ll_select_button1);
        LinearLayout ll_select_button2 = customView.findViewById(R.id.ll_select_button2);
        LinearLayout ll_select_button3 = customView.findViewById(R.id.ll_select_button3);
        LinearLayout ll_select_button4 = customView.findViewById(R.id.ll_select_button4);
        LinearLayout ll_select_button5 = customView.findViewById(R.id.ll_select_button5);
        LinearLayout ll_select_button6 = customView.findViewById(R.id.ll_select_button6);
        LinearLayout ll_select_button7 = customView.findViewById(R.id.ll_select_button7);
        final RadioButton selectButton0 = customView.findViewById(R.id.button0);
        final RadioButton selectButton1 = customView.findViewById(R.id.button1);
        final RadioButton selectButton2 = customView.findViewById(R.id.button2);
        final RadioButton selectButton3 = customView.findViewById(R.id.button3);
        final RadioButton selectButton4 = customView.findViewById(R.id.button4);
        final RadioButton selectButton5 = customView.findViewById(R.id.button5);
        final RadioButton selectButton6 = customView.findViewById(R.id.button6);
        final RadioButton selectButton7 = customView.findViewById(R.id.button7);

        // Per-app view: tv_app_name and the home app's icon and name are shown. The stored value
        // is a plain row index with default 2.
        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
            tv_app_name.setVisibility(View.VISIBLE);
            homeapp_icon_and_name.setVisibility(View.VISIBLE);
            if (prefs.getInt("homeapp_select_button", 2) == 0) {
                selectButton0.setChecked(true);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 1) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(true);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 2) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(true);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 3) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(true);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 4) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(true);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 5) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(true);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 6) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(true);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("homeapp_select_button", 2) == 7) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(true);
            }
        } else {
            // Global view hides the home-app header. Codes 1 and 3 have no row, so they leave
            // every button in its inflated state.
            tv_app_name.setVisibility(View.GONE);
            homeapp_icon_and_name.setVisibility(View.GONE);
            if (prefs.getInt("select_button", 2) == 0) {
                selectButton0.setChecked(true);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 2) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(true);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 4) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(true);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 5) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(true);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 6) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(true);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 7) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(true);
                selectButton6.setChecked(false);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 8) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(true);
                selectButton7.setChecked(false);
            }
            if (prefs.getInt("select_button", 2) == 9) {
                selectButton0.setChecked(false);
                selectButton1.setChecked(false);
                selectButton2.setChecked(false);
                selectButton3.setChecked(false);
                selectButton4.setChecked(false);
                selectButton5.setChecked(false);
                selectButton6.setChecked(false);
                selectButton7.setChecked(true);
            }
        }
        // Each row's container carries the click, and each handler sets all eight checked states
        // itself. Adding a row means adding a container, a button, a handler and a branch in both
        // reading blocks above.
        ll_select_button0.setOnClickListener(v -> selectRotationMode0(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button1.setOnClickListener(v -> selectRotationMode1(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button2.setOnClickListener(v -> selectRotationMode2(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button3.setOnClickListener(v -> selectRotationMode3(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button4.setOnClickListener(v -> selectRotationMode4(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button5.setOnClickListener(v -> selectRotationMode5(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button6.setOnClickListener(v -> selectRotationMode6(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        ll_select_button7.setOnClickListener(v -> selectRotationMode7(selectButton0, selectButton1, selectButton2, selectButton3, selectButton4, selectButton5, selectButton6, selectButton7, v));
        // The start row only closes the dialog, since each row tap has already stored its choice.
        start.setOnClickListener(v -> dismissSelectionDialog(v));
        // The dialog is kept in selectionDialog so the row handlers and the start row can close
        // it.
        selectionDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setView(customView)
                .setCustomTitle(titleView)
                .create();
        selectionDialog.show();
    }

    /**
     * Plain message dialog. The null click listener makes the close button just dismiss it.
     */
    void showAboutDialog() {
        try {
            new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                    .setTitle(getString(R.string.about_title))
                    .setMessage(getString(R.string.about_desc))
                    .setPositiveButton(getString(R.string.close), null)
                    .show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Same shape as showAboutDialog but with the warning strings and an OK button. It is reached
     * only from the action_warning drawer item.
     */
    void showWarningDialog() {
        try {
            new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                    .setTitle(getString(R.string.warning_title))
                    .setMessage(getString(R.string.warning_desc))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // --- Activity lifecycle methods ---

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set here, before setupLayout, syncServiceSwitch and showRotationDialog
        // use it.
        context = this;

        websiteUrl = "https://app-site.example/rotationcontrolpro";

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // Each key below is written only when absent, so stored user values survive restarts. All
        // the defaults go through one editor.
        if (!prefs.contains("rate_start_flag_count")) {
            editor.putInt("rate_start_flag_count", 0);
        }
        if (!prefs.contains("rate_request_count")) {
            editor.putInt("rate_request_count", 0);
        }

        if (!prefs.contains("rate_zumi")) {
            editor.putBoolean("rate_zumi", false);
        }
        if (!prefs.contains("rate_time")) {
            // Time keys in this block record the first launch's System.currentTimeMillis. onResume
            // compares "reviewtime2" against the current time.
            editor.putLong("rate_time", System.currentTimeMillis());
        }

        if (!prefs.contains("hdm_apps_zumi")) {
            editor.putBoolean("hdm_apps_zumi", false);
        }
        if (!prefs.contains("hdm_apps_time")) {
            editor.putLong("hdm_apps_time", System.currentTimeMillis());
        }

        if (!prefs.contains("previous_package_name")) {
            editor.putString("previous_package_name", "test_pre");
        }
        if (!prefs.contains("current_package_name")) {
            editor.putString("current_package_name", "test");
        }
        if (!prefs.contains("current_rotation_num")) {
            editor.putInt("current_rotation_num", 0);
        }

        if (!prefs.contains(SetupKeys.FIRST_SETUP_DONE)) {
            editor.putBoolean(SetupKeys.FIRST_SETUP_DONE, false);
        }

        // The home-app mode key from RecyclerViewKeys is seeded with 0.
        if (!prefs.contains(RecyclerViewKeys.HOME_APP_MODE)) {
            editor.putInt(RecyclerViewKeys.HOME_APP_MODE, 0);
        }
        if (!prefs.contains("zenmen")) {
            editor.putBoolean("zenmen", true);
        }

        if (!prefs.contains("kirikaetyuu")) {
            editor.putBoolean("kirikaetyuu", false);
        }
        // "dousatyuu" defaults to true here and in every getBoolean for it in this class, so a new
        // install starts with the service switch on.
        if (!prefs.contains("dousatyuu")) {
            editor.putBoolean("dousatyuu", true);
        }
        if (!prefs.contains("main_hyoujityuu")) {
            editor.putBoolean("main_hyoujityuu", true);
        }

        if (!prefs.contains("notifi_pattern")) {
            editor.putInt("notifi_pattern", 1);
        }

        // Seeded true, which keeps appBetsuLayout hidden and lets DetectService start once
        // "detect_by_accessibility" is false.
        if (!prefs.contains("app_betsu")) {
            editor.putBoolean("app_betsu", true);
        }
        if (!prefs.contains("app_betsu_jikkoutyuu")) {
            editor.putBoolean("app_betsu_jikkoutyuu", false);
        }

        if (!prefs.contains("charging")) {
            editor.putInt("charging", 0);
        }
        if (!prefs.contains("jack")) {
            editor.putInt("jack", 0);
        }
        if (!prefs.contains(AppCompatStrings.currentKey)) {
            editor.putInt("current", 2);
        }
        if (!prefs.contains("select_button")) {
            editor.putInt("select_button", 2);
        }
        if (!prefs.contains("jyuudentyuu")) {
            editor.putBoolean("jyuudentyuu", false);
        }
        if (!prefs.contains("jacktyuu")) {
            editor.putBoolean("jacktyuu", false);
        }

        if (!prefs.contains("reviewzumi")) {
            editor.putBoolean("reviewzumi", false);
        }
        if (!prefs.contains("reviewtime")) {
            editor.putLong("reviewtime", System.currentTimeMillis());
        }
        if (!prefs.contains("reviewtime2")) {
            editor.putLong("reviewtime2", System.currentTimeMillis());
        }

        if (!prefs.contains("reviewzumi3")) {
            editor.putBoolean("reviewzumi3", false);
        }
        if (!prefs.contains("reviewtime3")) {
            editor.putLong("reviewtime3", System.currentTimeMillis());
        }

        if (!prefs.contains("intro_hyoujizumi")) {
            editor.putBoolean("intro_hyoujizumi", false);
        }

        if (!prefs.contains("priority")) {
            editor.putInt("priority", 3);
        }

        if (!prefs.contains("usage_on_mati")) {
            editor.putBoolean("usage_on_mati", false);
        }

        if (!prefs.contains("detect_by_accessibility")) {
            editor.putBoolean("detect_by_accessibility", false);
        }

        if (!prefs.contains("detect_kirikaemati1")) {
            editor.putBoolean("detect_kirikaemati1", false);
        }
        if (!prefs.contains("detect_kirikaemati2")) {
            editor.putBoolean("detect_kirikaemati2", false);
        }

        // Written on every create, unlike the keys above, so a stored false is reset to true each
        // time.
        editor.putBoolean("per_app_rotation_auto_save", true);
        // One apply commits every default gathered above. The notifi_layout write below reuses the
        // same editor.
        editor.apply();


        // Either way, "notifi_layout" gets 3 only when it is absent. "intro_hyoujizumi" does not
        // change the value written.
        if (prefs.getBoolean("intro_hyoujizumi", false) == false) {
            if (!prefs.contains("notifi_layout")) {
                editor.putInt("notifi_layout", 3);
                editor.apply();
            }
        } else {
            if (!prefs.contains("notifi_layout")) {
                editor.putInt("notifi_layout", 3);
                editor.apply();
            }
        }

        // A stored pattern of 2 is rewritten to 1 on each create, so once onCreate finishes the
        // stored pattern is never 2.
        if (prefs.getInt("notifi_pattern", 1) == 2) {
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putInt("notifi_pattern", 1);
            editor2.apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The switch lives in the action view of main_switch_service. Its first state comes from
        // "dousatyuu", and taps go through onServiceSwitchClicked.
        getMenuInflater().inflate(R.menu.menu_action, menu);
        MenuItem menuItem = menu.findItem(R.id.main_switch_service);
        View view = menuItem.getActionView();
        if (view != null) {
            serviceSwitch = view.findViewById(R.id.switchButton);
            serviceSwitch.setChecked(prefs.getBoolean("dousatyuu", true));
            serviceSwitch.setOnClickListener(v -> onServiceSwitchClicked(v));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Stops the app-ops watch only when a listener is set, and clears the reference so it
            // is not removed a second time.
            if (opChangedListener != null) {
                appOpsManager.stopWatchingMode(opChangedListener);
                opChangedListener = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // "main_hyoujityuu" is false while the screen is not in front. onResume sets it back
            // to true only on the path that reaches setupLayout.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("main_hyoujityuu", false);
            editor.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (uninstallDialog != null) {
            uninstallDialog.dismiss();
            uninstallDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        prefsName = "rotation";

        PackageManager packageManager = getPackageManager();
        if (isRotationControlInstalled(packageManager)) {
            try {
                // setCancelable(false) blocks back and outside taps. The dialog closes only
                // through its button, the poll or onPause.
                AlertDialog dialog = uninstallDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme)
                        .setMessage(getString(R.string.uninstall_rotationcontrol_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.setting), (dialogInterface, which) -> uninstallRotationControl(dialogInterface, which))
                        .show();

                // Poll every 500 ms; once RotationControl is gone, close the dialog and recreate.
                Handler handler = new Handler(Looper.getMainLooper());
                // The runnable is held in a one-slot array so its own body can repost it. A local
                // variable cannot be read inside its own initializer.
                final Runnable[] checkRunnable = new Runnable[1];
                checkRunnable[0] = new Runnable() {
                    @Override
                    public void run() {
                        if (!isRotationControlInstalled(packageManager)) {
                            dialog.dismiss();
                            // recreate runs the lifecycle again. The next onResume finds the
                            // package gone and takes the permission and setup branch.
                            recreate();
                        } else {
                            handler.postDelayed(checkRunnable[0], 500);
                        }
                    }
                };
                handler.postDelayed(checkRunnable[0], 500);
                dialog.setOnDismissListener(dialogInterface -> removeCheckCallbacks(handler, checkRunnable[0], dialogInterface));
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            // On API 33 (TIRAMISU) and above, the permission screen also gets the notification
            // extras. The flag stored under StringConstants.detectByAccessibilityKey picks the variant: false sends the
            // "usage" extras, true sends the "access" extras. Each branch returns, so setup waits
            // until hasMissingPermission returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!prefs.getBoolean(StringConstants.detectByAccessibilityKey, false) && PermissionHelper.hasMissingPermission(this, true, true, true, false, false, false, false, false, "jp.gartenia.android.rotationcontrolpro", true)) {
                    Intent intent = new Intent(this, MP_PermissionActivity.class);
                    intent.putExtra("notification", true);
                    intent.putExtra("notification_desc", getString(R.string.accessibility_notification_desc));
                    intent.putExtra("overlay", true);
                    intent.putExtra("overlay_desc", getString(R.string.accessibility_overlay_desc));
                    intent.putExtra("usage", true);
                    intent.putExtra("usage_desc", getString(R.string.accessibility_usage_desc));
                    intent.putExtra(IdentifierKeys.SYSTEM_EXTRA, true);
                    intent.putExtra("system_desc", getString(R.string.accessibility_system_desc));
                    intent.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                    intent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                if (prefs.getBoolean(StringConstants.detectByAccessibilityKey, false) && PermissionHelper.hasMissingPermission(this, true, false, true, false, false, false, false, true, "jp.gartenia.android.rotationcontrolpro", true)) {
                    Intent intent = new Intent(this, MP_PermissionActivity.class);
                    intent.putExtra("notification", true);
                    intent.putExtra("notification_desc", getString(R.string.accessibility_notification_desc));
                    intent.putExtra("overlay", true);
                    intent.putExtra("overlay_desc", getString(R.string.accessibility_overlay_desc));
                    intent.putExtra("access", true);
                    intent.putExtra("access_desc", getString(R.string.accessibility_usage_desc));
                    intent.putExtra(TextConstants.accessDescDialogKey, getString(R.string.accessibility_usage_desc));
                    intent.putExtra(IdentifierKeys.SYSTEM_EXTRA, true);
                    intent.putExtra("system_desc", getString(R.string.accessibility_system_desc));
                    intent.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                    intent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
            }
            // Reached on every API level, including 33 and above once the checks there have
            // passed. The last argument here is false, unlike the calls in the API 33 block.
            if (prefs.getBoolean(StringConstants.detectByAccessibilityKey, false) == false && PermissionHelper.hasMissingPermission(this, true, true, true, false, false, false, false, false, AccessKeys.PACKAGE_NAME, false)) {
                Intent intent = new Intent(this, MP_PermissionActivity.class);
                intent.putExtra("overlay", true);
                intent.putExtra("overlay_desc", getString(R.string.accessibility_overlay_desc));
                intent.putExtra("usage", true);
                intent.putExtra("usage_desc", getString(R.string.accessibility_usage_desc));
                intent.putExtra(IdentifierKeys.SYSTEM_EXTRA, true);
                intent.putExtra("system_desc", getString(R.string.accessibility_system_desc));
                intent.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                intent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            } else {
                if (prefs.getBoolean(StringConstants.detectByAccessibilityKey, false) && PermissionHelper.hasMissingPermission(this, true, false, true, false, false, false, false, true, "jp.gartenia.android.rotationcontrolpro", false)) {
                    Intent intent = new Intent(this, MP_PermissionActivity.class);
                    intent.putExtra("overlay", true);
                    intent.putExtra("overlay_desc", getString(R.string.accessibility_overlay_desc));
                    intent.putExtra("access", true);
                    intent.putExtra("access_desc", getString(R.string.accessibility_usage_desc));
                    intent.putExtra("access_desc_dialog", getString(R.string.accessibility_usage_desc));
                    intent.putExtra(IdentifierKeys.SYSTEM_EXTRA, true);
                    intent.putExtra("system_desc", getString(R.string.accessibility_system_desc));
                    intent.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                    intent.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.rotation2.MainActivityNew");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
                setupLayout();
                syncServiceSwitch();
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("main_hyoujityuu", true);
                    editor.apply();
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    // Sets the switch again after syncServiceSwitch. A null switch only throws
                    // into the catch.
                    serviceSwitch.setChecked(prefs.getBoolean("dousatyuu", true));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // 1800000 ms is 30 minutes. The review flow is requested while "reviewzumi" is
                // false and "reviewtime2" is more than 30 minutes old. Example: a first launch at
                // time T stores T, so a resume at T plus 31 minutes qualifies.
                if (prefs.getBoolean("reviewzumi", false) == false && prefs.getLong("reviewtime2", System.currentTimeMillis()) < System.currentTimeMillis() - 1800000) {
                    ReviewManager reviewManager = RateHelper.reviewManager(MainActivityNew.this);
                    reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReview(reviewManager, task));
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
