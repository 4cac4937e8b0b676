/*
 * Hosts the main screen of a screen-rotation control app: a toolbar power switch, a drawer menu,
 * three bottom tabs, and dialogs for picking a rotation mode, reading help and granting the
 * draw-over-other-apps permission. Nearly all state sits in the "rotation" SharedPreferences file,
 * and onCreate seeds it with defaults. onResume decides what shows: the intro activity first, then
 * a permission activity, and only then setupMainUi, the rate and other-apps prompts and
 * syncPowerSwitch. The dousatyuu flag decides whether the rotation services should run.
 * setupMainUi, updateServices, syncPowerSwitch and togglePower each start or stop RotationService
 * or Access (chosen by the lock flag) together with NotifiService, and DetectService when
 * detect_by_accessibility is false. Overlay permission state lives in
 * PermissionHelper.overlayGranted and is refreshed by an app-op watcher.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import app.rotation.listeners.RotationSettingsFragment;

import dialogs.AppDialogs;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.gartenia.android.lib_mypermission.MP_PermissionActivity;
import jp.gartenia.android.my_rate_recommend.RateDialogSettings;
import jp.gartenia.android.rotationcontrolpro.rotation2.DetectService;
import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;
import jp.gartenia.android.rotationcontrolpro.rotation2.TsunagiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.WidgetService;

import permission.PermissionHelper;
import tabs.SecondTabFragment;
import tabs.ThirdTabFragment;
import util.RotationUtils;

/**
 * Activity whose fields hold the views found in setupMainUi and onCreateOptionsMenu, the dialogs
 * most recently built, and the prefs handle. Almost every handler wraps its steps in try blocks
 * that catch and drop exceptions, so one failing step does not stop the next.
 */
public class MainActivityNew extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance. getAppVersionName overwrites it and returns it,
     * so a failed lookup yields whatever was stored before, which is null on the first try.
     */
    static String appVersion;
    /**
     * Set to this activity in onCreate and used for inflaters, dialog builders, color lookups and
     * service starts throughout.
     */
    Context context;
    /**
     * Toolbar power switch, assigned only in onCreateOptionsMenu. Code that runs before the
     * options menu exists finds null here, and the surrounding catch blocks absorb the resulting
     * exception.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch powerSwitch;
    /**
     * Drawer theme switch. Checked means the dark theme, so its state is always the inverse of
     * app_theme_light.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    Switch themeSwitch;
    /**
     * Handle to the "rotation" prefs file, assigned in onCreate and again in applyTheme. Every
     * other method assumes it is already set.
     */
    private SharedPreferences prefs = null;

    /**
     * Opened by the privacy link in the permission dialog and by the drawer's privacy item;
     * onCreate assigns the same value again.
     */
    String siteUrl = "https://developer.example/rotationcontrolpro";
    DrawerLayout drawerLayout;
    /**
     * Each of these dialogs is replaced by the show method that builds it, and the matching
     * dismiss handler closes whichever instance is current.
     */
    AlertDialog quickPanelDialog;
    /**
     * Starts null. showPermissionDialog checks it so a second copy is not stacked while one is
     * still showing.
     */
    AlertDialog permissionDialog = null;
    AlertDialog selectDialog;
    AlertDialog widgetDialog;
    /**
     * Device and version text put at the top of the support mail body; it is rebuilt on every mail
     * action.
     */
    static String mailText;
    /**
     * Launcher activities found by initAppPreferences on its worker thread.
     */
    List<ResolveInfo> apps;
    /**
     * Assigned only on first setup, just before loadAppsInBackground needs it for the launcher
     * query.
     */
    PackageManager packageManager;
    BottomNavigationViewEx bottomNav;
    NavigationView navigationView;
    RelativeLayout proButton;
    LinearLayout selectButtonLayout;
    /**
     * Prefs file name passed to the rate dialog. onResume resets it to the same name that onCreate
     * opens.
     */
    String prefName = "rotation";
    LinearLayout proLayout;
    /**
     * Obtained in checkOverlayPermission on API 23 and above; the watcher callback and onDestroy
     * both use it.
     */
    AppOpsManager appOps;
    /**
     * Non-null once a watcher has been registered. checkOverlayPermission registers only while
     * this is null, and onDestroy unregisters the watcher and clears the field.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener = null;


    /**
     * Button handler. Dismissing fires the dismiss listener set in showPermissionDialog, so
     * onPermissionGranted still runs after this.
     */
    private void dismissPermissionDialog(View v) {
        permissionDialog.dismiss();
    }

    /**
     * Installed as the permission dialog's dismiss listener, so it runs however the dialog closes,
     * including through its own close button. It restarts PermissionAutobackService with the
     * overlay extra and opens the system overlay settings page for this package. It then turns the
     * power switch on and stores dousatyuu true before the grant is known. If the overlay flag is
     * still false on the next resume, syncPowerSwitch turns both back off.
     */
    private void onPermissionGranted(DialogInterface dialog) {
        try {
            // Any running copy is stopped before the start below, and each step has its own try so
            // a failure in one still lets the rest run.
            Intent stopIntent = new Intent(context.getApplicationContext(), PermissionAutobackService.class);
            context.stopService(stopIntent);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            Intent intent = new Intent(context.getApplicationContext(), PermissionAutobackService.class);
            intent.putExtra("overlay", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            // The package URI makes the settings screen open on this app's own entry.
            Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this.getPackageName()));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The switch and the pref write share one try. If powerSwitch is still null, the exception
        // from setChecked also skips the dousatyuu write.
        try {
            powerSwitch.setChecked(true);
            SharedPreferences.Editor hensyuu5 = prefs.edit();
            hensyuu5.putBoolean("dousatyuu", true);
            hensyuu5.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }
        permissionDialog.dismiss();
    }


    /**
     * Opens siteUrl only if some activity can handle it, so on a device with no browser the tap
     * does nothing instead of throwing.
     */
    private void openPrivacyPolicy(View v) {
        try {
            Uri u = Uri.parse(siteUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            PackageManager pm2 = getPackageManager();
            if (i.resolveActivity(pm2) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Runs on the executor thread started by loadAppsInBackground. It lists every launcher
     * activity and stores 0 under each package name that is not yet a key, leaving existing
     * per-package values untouched. A package with several launcher entries appears more than
     * once, but apply updates the in-memory map at once, so the contains check makes the repeat a
     * no-op.
     */
    private void initAppPreferences(Handler handler) {
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            apps = packageManager.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo app : apps) {
                try {
                    String appName = app.activityInfo.packageName;
                    // Each new package gets its own editor and apply, so one failing entry does
                    // not lose the others.
                    if (!prefs.contains(appName)) {
                        SharedPreferences.Editor hensyuu3 = prefs.edit();
                        hensyuu3.putInt(appName, 0);
                        hensyuu3.apply();
                    }
                } catch (OutOfMemoryError e) {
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

    private static void doNothing() {
    }


    /**
     * Drawer item handler. Each recognised item does its work and returns false, which leaves the
     * item unselected and the drawer open. Only an unrecognised id closes the drawer and returns
     * true.
     */
    private boolean onDrawerMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The theme item flips app_theme_light exactly as toggleThemeSwitch does and sets the
        // drawer switch to match the new theme.
        if (itemId == R.id.menu_item2) {
            try {
                boolean light_mode2;
                light_mode2 = prefs.getBoolean("app_theme_light", true);

                // The stored theme is light, so this switches to dark: the switch becomes checked,
                // the flag becomes false and the night mode becomes YES.
                if (light_mode2) {
                    try {
                        themeSwitch.setChecked(true);

                        SharedPreferences.Editor hensyuu1 = prefs.edit();
                        hensyuu1.putBoolean("app_theme_light", false);
                        hensyuu1.apply();
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        AppCompatDelegate.getDefaultNightMode();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    // The stored theme is dark, so this switches to light and also asks for dark
                    // system-bar icons to suit the light background.
                    try {
                        themeSwitch.setChecked(false);

                        SharedPreferences.Editor hensyuu2 = prefs.edit();
                        hensyuu2.putBoolean("app_theme_light", true);
                        hensyuu2.apply();

                        // Light status-bar icons need API 23 and light navigation-bar icons need
                        // API 26, hence the nested checks; below 23 the bars are left alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            } else {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        }

                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        AppCompatDelegate.getDefaultNightMode();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_quick) {
            try {
                showQuickPanel();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_widget) {
            try {
                showWidgetDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_intro) {
            try {
                // Opens the intro screen on demand. onResume opens it on its own only while
                // intro_hyoujizumi is false.
                Intent intent20 = new Intent(getApplicationContext(), MainIntroActivity.class);
                intent20.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent20.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent20);
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        // setupMainUi hides action_different, so this branch runs only if that item is made
        // visible again.
        if (itemId == R.id.action_different) {
            try {
                showDifferentDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_share) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name followed by a store page link built from this
                // package name, so the link follows any change of package id.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.app_name) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.te300)));

            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_apps) {
            try {
                // Opens the store search for the publisher's apps through a market URI. If no app
                // handles that scheme, the start throws and the catch drops it.
                Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);

            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_mail) {
            try {
                // The version is looked up fresh each time. With a version the body reads prefix,
                // model, API line, version line. With null the version line is dropped and the
                // trailing newline moves to the API line, so both forms end with one newline.
                appVersion = getAppVersionName(getApplicationContext());
                if (appVersion != null) {
                    String devicePrefix = getString(R.string.te88);
                    String apiLine = "\nAPI: " + Build.VERSION.SDK_INT;
                    String versionLine = "\nApp Version: " + appVersion + "\n";
                    mailText = devicePrefix + Build.MODEL + apiLine + versionLine;
                }

                if (appVersion == null) {
                    String devicePrefix = getString(R.string.te88);
                    String apiLine = "\nAPI: " + Build.VERSION.SDK_INT + "\n";

                    mailText = devicePrefix + Build.MODEL + apiLine;
                }

                // EXTRA_EMAIL takes an array of recipients, and the rfc822 type steers the chooser
                // toward mail apps.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, mailText + "\n\n");
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, getResources().getText(R.string.te89)));

            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_review) {
            try {
                // Shows the rating dialog from AppDialogs; the app name is the only argument it is
                // given.
                AppDialogs.ReviewDialog ad_dialog2 = new AppDialogs.ReviewDialog();
                Bundle b_ = new Bundle();
                b_.putString("app_name", getString(R.string.app_name));
                ad_dialog2.setArguments(b_);
                ad_dialog2.show(getSupportFragmentManager(), "dialog");
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }

        if (itemId == R.id.action_update) {
            try {
                // Shows a fixed informational dialog built from string resources.
                showUpdateDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
            return false;
        }


        // Same action as openPrivacyPolicy, reached from the drawer instead of the permission
        // dialog.
        if (itemId == R.id.privacy) {
            Uri u = Uri.parse(siteUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            PackageManager pm2 = getPackageManager();
            if (i.resolveActivity(pm2) != null) {
                startActivity(i);
            }
            return false;
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Bottom tab handler. It swaps a new fragment for the tapped tab into the container, then
     * tints that tab's icon and label with the selected color and the other two with the
     * unselected one. A new fragment is made on every tap, even on the tab already shown. Unknown
     * ids return false, so the selection stays where it was.
     */
    private boolean onBottomNavItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation1:
                RotationSettingsFragment tab1Fragment = RotationSettingsFragment.newInstance();

                getSupportFragmentManager().beginTransaction().replace(R.id.container, tab1Fragment).commit();

                // Tint indexes follow tab order: 0 for navigation1, 1 for navigation2, 2 for
                // navigation3.
                bottomNav.setIconTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setIconTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setIconTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setTextTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                return true;


            case R.id.navigation2:
                SecondTabFragment tab2Fragment = SecondTabFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, tab2Fragment).commit();

                bottomNav.setIconTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setIconTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setIconTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setTextTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                return true;

            case R.id.navigation3:
                ThirdTabFragment tab3Fragment = ThirdTabFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, tab3Fragment).commit();

                bottomNav.setIconTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setIconTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setIconTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
                bottomNav.setTextTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                bottomNav.setTextTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
                return true;


        }

        return false;
    }


    /**
     * Opens this app's store page. The referrer tag depends on the device language: "ja" gets one
     * variant and every other language gets the other.
     */
    private void openProPurchase(View V) {

        try {
            // Resources.getSystem gives the device-wide configuration, so this is the system
            // language, not any language set only for this app.
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();

            if (language.equals("ja")) {
                Uri uri = Uri.parse("market://details?id=jp.gartenia.android.rotationcontrolpro&referrer=utm_source%3Dtrial_main_ja");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            } else {
                Uri uri = Uri.parse("market://details?id=jp.gartenia.android.rotationcontrolpro&referrer=utm_source%3Dtrial_main");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            }

        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * If building the selection dialog fails, the catch drops the error and the click has no
     * effect.
     */
    private void onSelectButtonClick(View v) {
        try {
            showRotationSelect();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Click handler for the drawer theme switch, using the same logic as the drawer theme item. A
     * Switch has already toggled itself when its click listener runs, and the explicit setChecked
     * below puts it in line with the new theme either way.
     */
    private void toggleThemeSwitch(View v) {
        try {

            boolean light_mode2;
            light_mode2 = prefs.getBoolean("app_theme_light", true);

            if (light_mode2) {
                try {
                    themeSwitch.setChecked(true);

                    SharedPreferences.Editor hensyuu6 = prefs.edit();
                    hensyuu6.putBoolean("app_theme_light", false);
                    hensyuu6.apply();
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    AppCompatDelegate.getDefaultNightMode();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    themeSwitch.setChecked(false);

                    SharedPreferences.Editor hensyuu7 = prefs.edit();
                    hensyuu7.putBoolean("app_theme_light", true);
                    hensyuu7.apply();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        } else {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    }

                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    AppCompatDelegate.getDefaultNightMode();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Power switch handler. togglePower decides the direction from the stored dousatyuu value, not
     * from the switch's checked state.
     */
    private void onPowerSwitchClick(View v) {
        try {
            togglePower();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs for every change to the overlay app-op that the watcher reports. The package and op are
     * checked here because startWatchingMode is called with no package. The flag is read from the
     * op's mode, so repeated or doubled callbacks leave it matching the real permission.
     */
    private void onOpChanged(String op, String packageName) {
        if (getPackageName().equals(packageName) && "android:system_alert_window".equals(op)) {
            PermissionHelper.overlayGranted = appOps.checkOpNoThrow(op, android.os.Process.myUid(), packageName) == AppOpsManager.MODE_ALLOWED;
            if (PermissionHelper.overlayGranted) {
                PermissionHelper.overlayGrantedTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Runs initAppPreferences off the main thread. The Handler is made here with the calling
     * thread's Looper, so this must be called from the main thread, as setupMainUi does. shutdown
     * lets the single queued task finish and then ends the executor's thread.
     */
    private void loadAppsInBackground() {
        Handler uiHandler = new Handler();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> initAppPreferences(uiHandler));
        executor.shutdown();
    }

    /**
     * Reads versionName from this package's PackageInfo and stores it in the static field. On
     * failure the field keeps its earlier value, and that value is returned.
     */
    private static String getAppVersionName(Context cont) {
        try {
            appVersion = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return appVersion;
    }


    /**
     * Close button of the quick panel dialog; quickPanelDialog holds the instance made by the
     * latest showQuickPanel.
     */
    private void dismissQuickPanel(View v) {
        quickPanelDialog.dismiss();
    }


    /**
     * Handles row 0. While kirikaetyuu is true, the choice is ignored but the dialog still closes.
     * In home-app mode homeapp_select_button and the home app's own mode change, to 0, and no
     * service is updated.
     * Otherwise select_button becomes 0 and updateServices applies it.
     */
    private void selectOption0(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        // kirikaetyuu is read fresh on every tap, so a row tapped while it is true changes nothing
        // but still closes the dialog.
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            // Exactly one of the eight buttons ends checked, the one for the tapped row.
            radioButton08.setChecked(true);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            // Both flags must be true for home-app mode. The fallback here for app_betsu is false,
            // though onCreate seeds it true, so the fallback matters only if the key is missing.
            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 0);
                RotationUtils.putHomeAppMode(this, hensyuu10, 0);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                // The previous select_button, read with a fallback of 2, is copied into tsunagi
                // before it is overwritten. For example, with select_button 4, a tap on row 0
                // leaves tsunagi 4 and select_button 0.
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 0);
                hensyuu8.apply();

                // updateServices restarts or stops services according to dousatyuu; it does not
                // read select_button itself.
                updateServices();
            }

        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Row 1 handler, with the same flow as selectOption0. Home-app mode stores the row index 1,
     * but otherwise select_button becomes 2, so from this row on the stored value and the row
     * number differ.
     */
    private void selectOption1(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(true);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 1);
                RotationUtils.putHomeAppMode(this, hensyuu10, 1);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                // For example, tapping row 1 while select_button is 5 leaves tsunagi 5 and
                // select_button 2.
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 2);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 2 handler: home-app mode stores 2; otherwise select_button becomes 4, and
     * showRotationSelect maps 4 back to row 2.
     */
    private void selectOption2(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(true);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 2);
                RotationUtils.putHomeAppMode(this, hensyuu10, 2);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 4);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 3 handler: home-app mode stores 3; otherwise select_button becomes 5.
     */
    private void selectOption3(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(true);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 3);
                RotationUtils.putHomeAppMode(this, hensyuu10, 3);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 5);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 4 handler: home-app mode stores 4; otherwise select_button becomes 6.
     */
    private void selectOption4(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(true);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 4);
                RotationUtils.putHomeAppMode(this, hensyuu10, 4);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 6);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 5 handler: home-app mode stores 5; otherwise select_button becomes 7.
     */
    private void selectOption5(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(true);
            radioButton014.setChecked(false);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 5);
                RotationUtils.putHomeAppMode(this, hensyuu10, 5);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 7);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 6 handler: home-app mode stores 6; otherwise select_button becomes 8.
     */
    private void selectOption6(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(true);
            radioButton015.setChecked(false);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 6);
                RotationUtils.putHomeAppMode(this, hensyuu10, 6);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 8);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Row 7 handler: home-app mode stores 7; otherwise select_button becomes 9, the highest value
     * showRotationSelect maps to a row.
     */
    private void selectOption7(RadioButton radioButton08, RadioButton radioButton09, RadioButton radioButton010, RadioButton radioButton011, RadioButton radioButton012, RadioButton radioButton013, RadioButton radioButton014, RadioButton radioButton015, View v) {
        boolean switching = prefs.getBoolean("kirikaetyuu", false);
        if (!switching) {
            radioButton08.setChecked(false);
            radioButton09.setChecked(false);
            radioButton010.setChecked(false);
            radioButton011.setChecked(false);
            radioButton012.setChecked(false);
            radioButton013.setChecked(false);
            radioButton014.setChecked(false);
            radioButton015.setChecked(true);

            boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
            boolean perApp = prefs.getBoolean("app_betsu", false);
            if (autoSave && perApp) {
                SharedPreferences.Editor hensyuu10 = prefs.edit();
                hensyuu10.putInt("homeapp_select_button", 7);
                RotationUtils.putHomeAppMode(this, hensyuu10, 7);
                hensyuu10.apply();
            } else {
                SharedPreferences.Editor hensyuu8 = prefs.edit();
                hensyuu8.putInt("tsunagi", prefs.getInt("select_button", 2));
                hensyuu8.putInt("select_button", 9);
                hensyuu8.apply();

                updateServices();
            }
        }


        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Close row handler. The catch also covers selectDialog being null if no selection dialog was
     * ever built.
     */
    private void dismissSelectDialog(View v) {
        try {
            selectDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Close button of the widget help dialog; it dismisses the instance made by the latest
     * showWidgetDialog.
     */
    private void dismissWidgetDialog(View v) {
        widgetDialog.dismiss();
    }


    /**
     * Builds the main UI and brings the running services in line with dousatyuu. onResume calls it
     * on every resume that passes the intro and permission checks, so the layout, drawer, tabs,
     * listeners and first-tab fragment are rebuilt each time. applyTheme runs first because it
     * reloads prefs and sets the night mode before any view is inflated.
     */
    public void setupMainUi() {

        applyTheme();

        setContentView(R.layout.main_new2);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The custom action bar layout takes the place of the default title.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            //レイアウトの設定
            this.getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        }

        drawerLayout = findViewById(R.id.drawerLayout);

        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        navigationView = findViewById(R.id.navigationView);
        // The action_different entry is hidden, so its drawer branch is never reached from the
        // menu as built here.
        navigationView.getMenu().findItem(R.id.action_different).setVisible(false);
        navigationView.setNavigationItemSelectedListener(item -> onDrawerMenuItemSelected(item));


        //マテリアルデザインのBottom Navigation View作成
        bottomNav = findViewById(R.id.bottom_navigation);

        // Shifting is turned off for the bar as a whole but on for individual items.
        bottomNav.enableAnimation(true);
        bottomNav.enableShiftingMode(false);
        bottomNav.enableItemShiftingMode(true);


        // The first tab is selected before the listener is attached, so no listener runs for it;
        // its fragment and tints are set by hand just below.
        bottomNav.setSelectedItemId(R.id.navigation1);


        // A new first-tab fragment replaces whatever the container held from an earlier pass
        // through this method.
        RotationSettingsFragment tab1Fragment = RotationSettingsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, tab1Fragment).commit();

        // Index 0 gets the selected color for icon and text, and indexes 1 and 2 get the
        // unselected color, matching what onBottomNavItemSelected does for navigation1.
        bottomNav.setIconTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));//選択アイテムのアイコンとテキストの色を指定
        //他は選択されていない時
        bottomNav.setIconTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
        bottomNav.setIconTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
        bottomNav.setTextTintList(0, ContextCompat.getColorStateList(context, R.color.colorNavAccentSelected));
        //他は選択されていない時
        bottomNav.setTextTintList(1, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));
        bottomNav.setTextTintList(2, ContextCompat.getColorStateList(context, R.color.colorNavAccentUnselected));


        bottomNav.setOnNavigationItemSelectedListener(item -> onBottomNavItemSelected(item));


        // syokai_settei is set true before the app scan starts, so the scan runs at most once per
        // install, even if it fails partway.
        boolean initialSetupDone = prefs.getBoolean("syokai_settei", false);
        if (!initialSetupDone) {
            SharedPreferences.Editor hensyuu = prefs.edit();
            hensyuu.putBoolean("syokai_settei", true);
            hensyuu.apply();
            // packageManager must be set before loadAppsInBackground, because the worker thread
            // reads this field.
            packageManager = getPackageManager();
            loadAppsInBackground();
        }

        proButton = findViewById(R.id.pro_button);

        // The pro button opens the store page; the separate proLayout below is hidden from the
        // start.
        proButton.setOnClickListener(this::openProPurchase);

        //詳細ダイアログ表示タッチ
        CardView cardView = findViewById(R.id.button_card);
        selectButtonLayout = findViewById(R.id.button1);
        TextView buttonText = findViewById(R.id.button_text);
        // Tapping the rotation-mode row opens the selection dialog.
        selectButtonLayout.setOnClickListener(this::onSelectButtonClick);

        proLayout = findViewById(R.id.pro);
        proLayout.setVisibility(View.GONE);


        //テーマ切り替えスイッチ初期化
        themeSwitch = (Switch) navigationView.getMenu().findItem(R.id.menu_item2).getActionView();

        // The drawer switch shows dark as checked, so it is set to the inverse of app_theme_light.
        boolean light_mode = prefs.getBoolean("app_theme_light", true);
        themeSwitch.setChecked(!light_mode);

        themeSwitch.setOnClickListener(this::toggleThemeSwitch);


        // Start side of the reconciliation. When dousatyuu is true and RotationUtils reports no
        // service running, this starts the same set that togglePower starts.
        boolean enabled = prefs.getBoolean("dousatyuu", true);
        if (enabled && !RotationUtils.isAnyServiceRunning(context)) {

            // lock picks the rotation service: false starts RotationService, and true starts
            // Access, but only if hasAccessPermission holds for this package.
            if (!prefs.getBoolean("lock", false)) {
                try {
                    Intent intent = new Intent(getApplicationContext(), RotationService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                    if (accessEnabled) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }


            // NotifiService is started whenever the set is started, whatever the lock flag.
            try {
                Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                startService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }

            // DetectService runs only when detection is not by accessibility. onCreate seeds that
            // flag false on API 21 and above, so there it runs by default.
            try {
                boolean detect1 = prefs.getBoolean("detect_by_accessibility", true);
                if (!detect1) {
                    Intent intent = new Intent(getApplicationContext(), DetectService.class);
                    startService(intent);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

        }


        // Stop side. When dousatyuu is false but some service is still running, the set is
        // stopped.
        boolean dousatyu_off_seigyo3 = prefs.getBoolean("dousatyuu", true);
        if (!dousatyu_off_seigyo3 && RotationUtils.isAnyServiceRunning(context)) {

            if (!prefs.getBoolean("lock", false)) {
                try {
                    Intent intent = new Intent(getApplicationContext(), RotationService.class);
                    stopService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                // Access is stopped by starting it with the stop_access extra rather than by
                // stopService, and only when access permission is held.
                try {
                    boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                    if (accessEnabled) {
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
                Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                stopService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                boolean detect = prefs.getBoolean("detect_by_accessibility", true);
                if (!detect) {
                    Intent intent = new Intent(getApplicationContext(), DetectService.class);
                    stopService(intent);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

        }

    }


    /**
     * Records whether overlays may be drawn. If they may, the flag is set and nothing else
     * happens. Otherwise, on API 23 and above, a watcher for the overlay app-op is registered once
     * per activity, and the permission dialog is shown.
     */
    public void checkOverlayPermission() {
        try {
            if (canDrawOverlays(this)) {
                PermissionHelper.overlayGranted = true;
            } else {
                // The null check keeps repeated calls from registering more than one watcher.
                if (opChangedListener == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        appOps = (android.app.AppOpsManager) getSystemService(APP_OPS_SERVICE);
                        boolean canDrawOverlays = Settings.canDrawOverlays(this);
                        PermissionHelper.overlayGranted = canDrawOverlays;
                        opChangedListener = (op, packageName) -> onOpChanged(op, packageName);
                        // A null package means the watcher reports the op for every package, which
                        // is why onOpChanged filters by package name.
                        appOps.startWatchingMode("android:system_alert_window", null, opChangedListener);
                    }
                }
                // This branch runs only when canDrawOverlays was false, so the flag ends false
                // here. The watcher then sets it true when the user grants the permission.
                PermissionHelper.overlayGranted = false;
                try {
                    showPermissionDialog();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Applies dousatyuu to the services, called after a rotation mode is picked outside home-app
     * mode. When enabled, it starts TsunagiService first. Then, with lock on and access permission
     * held, it sends Access a stop_access start before the usual start sequence, which starts
     * Access again. When disabled, it stops the set as togglePower does.
     */
    public void updateServices() {
        // 有効/無効の設定に応じて各種サービスを更新
        boolean enabled = prefs.getBoolean("dousatyuu", true);
        if (enabled) {

            try {
                Intent startIntent2 = new Intent(getApplicationContext(), TsunagiService.class);
                startService(startIntent2);
            } catch (Exception e) {
                e.getStackTrace();
            }

            // The stop_access start goes out before the plain Access start further down, so Access
            // receives the two starts in that order.
            boolean lockOn = prefs.getBoolean("lock", false);
            if (lockOn && PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro")) {
                try {
                    Intent intent = new Intent(getApplicationContext(), Access.class);
                    intent.putExtra("stop_access", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }

            // lock is read again here; nothing between the two reads writes it, so both see the
            // same value.
            boolean locked = prefs.getBoolean("lock", false);
            if (!locked) {
                try {
                    Intent intent = new Intent(getApplicationContext(), RotationService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                    if (accessEnabled) {
                        Intent intent = new Intent(getApplicationContext(), Access.class);
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }

            try {
                Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                startService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                boolean detect1 = prefs.getBoolean("detect_by_accessibility", true);
                if (!detect1) {
                    Intent intent = new Intent(getApplicationContext(), DetectService.class);
                    startService(intent);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }

        } else {
            // Disabled path: the same stop sequence as the stop side in setupMainUi and the off
            // branch of togglePower.
            boolean locked = prefs.getBoolean("lock", false);
            if (!locked) {
                try {
                    Intent intent = new Intent(getApplicationContext(), RotationService.class);
                    stopService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else {
                try {
                    boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                    if (accessEnabled) {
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
                Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                stopService(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                boolean detect = prefs.getBoolean("detect_by_accessibility", true);
                if (!detect) {
                    Intent intent = new Intent(getApplicationContext(), DetectService.class);
                    stopService(intent);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Called from onResume to bring the power switch and services in line with the stored state.
     * With the overlay flag true, the switch follows dousatyuu and a missing service set is
     * started. With it false, the switch goes off and dousatyuu is stored false. powerSwitch must
     * already exist; if the options menu has not been made yet, the first setChecked throws and
     * the catch skips the rest.
     */
    public void syncPowerSwitch() {
        try {
            // 権限チェック
            if (PermissionHelper.overlayGranted) {
                // 有効/無効状態チェック
                boolean enabled = prefs.getBoolean("dousatyuu", true);
                // Enabled with permission: the switch goes on, and the services are started only
                // if RotationUtils finds none running, so a running set is not started twice.
                if (enabled) {
                    powerSwitch.setChecked(true);

                    // サービス実行状態チェック
                    if (!RotationUtils.isAnyServiceRunning(context)) {

                        // The same lock choice as elsewhere: RotationService when unlocked, Access
                        // when locked and access permission is held.
                        if (!prefs.getBoolean("lock", false)) {
                            try {
                                Intent intent = new Intent(context.getApplicationContext(), RotationService.class);
                                context.startService(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        } else {
                            try {
                                boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                                if (accessEnabled) {
                                    Intent intent = new Intent(context.getApplicationContext(), Access.class);
                                    context.startService(intent);
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                        try {
                            Intent intent = new Intent(context.getApplicationContext(), NotifiService.class);
                            context.startService(intent);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                        try {
                            boolean detect = prefs.getBoolean("detect_by_accessibility", true);
                            if (!detect) {
                                Intent intent = new Intent(context.getApplicationContext(), DetectService.class);
                                context.startService(intent);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                }

                // スイッチ同期
                if (!enabled) {
                    // Disabled with permission: only the switch changes; no service is stopped
                    // here.
                    powerSwitch.setChecked(false);
                }
            }

            // 権限がない場合の処理
            if (!PermissionHelper.overlayGranted) {
                // 権限がない場合はスイッチをオフに
                powerSwitch.setChecked(false);
                // Without the overlay permission the stored state is forced off too, so the next
                // togglePower tries to enable and asks for the permission again.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dousatyuu", false);
                editor.apply();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Flips dousatyuu. Turning on needs the overlay flag: if it is false, checkOverlayPermission
     * runs, and only if the flag is true afterwards is dousatyuu stored true and the set started.
     * Turning off always stores false and stops the set. WidgetService is started at the end in
     * every case, outside the main try, so it runs even if a step above threw.
     */
    public void togglePower() {
        try {
            boolean enabled = prefs.getBoolean("dousatyuu", true);

            if (!enabled) {
                // 有効化処理
                // 権限チェック（未チェックの場合）
                if (!PermissionHelper.overlayGranted) {
                    // If overlays are already allowed, checkOverlayPermission sets the flag true
                    // at once, so enabling goes ahead on the same click. If not, it shows the
                    // permission dialog and the flag stays false, so this click enables nothing.
                    checkOverlayPermission();
                }

                // 権限があれば有効化実行
                if (PermissionHelper.overlayGranted) {
                    // dousatyuu is written before the services start.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dousatyuu", true);
                    editor.apply();

                    // With lock off RotationService starts; with lock on Access starts, and only
                    // if hasAccessPermission holds.
                    if (!prefs.getBoolean("lock", false)) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), RotationService.class);
                            startService(intent);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    } else {
                        try {
                            boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                            if (accessEnabled) {
                                Intent intent = new Intent(getApplicationContext(), Access.class);
                                startService(intent);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                    try {
                        Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                        startService(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    try {
                        boolean detect = prefs.getBoolean("detect_by_accessibility", true);
                        if (!detect) {
                            Intent intent = new Intent(getApplicationContext(), DetectService.class);
                            startService(intent);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            } else {
                // 無効化処理
                SharedPreferences.Editor editor = prefs.edit();
                // Disable path: the flag is stored false first, then the set is stopped, with
                // Access stopped by a stop_access start.
                editor.putBoolean("dousatyuu", false);
                editor.apply();

                if (!prefs.getBoolean("lock", false)) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), RotationService.class);
                        stopService(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    try {
                        boolean accessEnabled = PermissionHelper.hasAccessPermission(context, "jp.gartenia.android.rotationcontrolpro");
                        if (accessEnabled) {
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
                    Intent intent = new Intent(getApplicationContext(), NotifiService.class);
                    stopService(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }

                try {
                    boolean detect = prefs.getBoolean("detect_by_accessibility", true);
                    if (!detect) {
                        Intent intent = new Intent(getApplicationContext(), DetectService.class);
                        stopService(intent);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {
            // Started after every toggle, whichever way it went and whether or not enabling
            // succeeded.
            Intent intent5 = new Intent(getApplicationContext(), WidgetService.class);
            startService(intent5);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Reloads prefs and sets the app-wide night mode from app_theme_light; in light mode it also
     * asks for dark bar icons. setupMainUi calls it before setContentView, so views inflate under
     * the chosen mode.
     */
    public void applyTheme() {
        // MODE_MULTI_PROCESS makes the framework reload the file from disk when another process
        // has written it.
        prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        boolean light_mode = prefs.getBoolean("app_theme_light", true);
        if (light_mode) {
            try {
                // The light bar icon flags follow the same API 23 and API 26 split as the theme
                // toggles.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }

                // 1: light theme, 2: dark theme
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppCompatDelegate.getDefaultNightMode();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            try {

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppCompatDelegate.getDefaultNightMode();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Builds a help dialog with a custom title. Its close button dismisses the instance kept in
     * quickPanelDialog, which each call replaces.
     */
    void showQuickPanel() {
        LayoutInflater inflater7 = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View dialogView = inflater7.inflate(R.layout.dialog_quick_panel_setsumei_new, null);
        LayoutInflater hyoujiMoji12 = LayoutInflater.from(context);
        View layout12 = hyoujiMoji12.inflate(R.layout.dialog_custom_title8, null);
        LinearLayout dialog_button2 = dialogView.findViewById(R.id.dialog_button2);
        dialog_button2.setOnClickListener(this::dismissQuickPanel);

        AlertDialog.Builder ad_dialog8 = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        ad_dialog8.setView(dialogView);
        ad_dialog8.setCustomTitle(layout12);
        this.quickPanelDialog = ad_dialog8.create();
        quickPanelDialog.show();
    }


    /**
     * Builds the rotation-mode dialog and pre-checks the row for the stored mode. In home-app mode
     * the note rows show, and homeapp_select_button, a row index from 0 to 7, picks the row.
     * Otherwise the note is hidden, and select_button values 0, 2, 4, 5, 6, 7, 8 and 9 map back to
     * rows 0 to 7. Each row click goes to the selectOption method with the same number.
     */
    void showRotationSelect() {
        LayoutInflater inflater7 = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View dialogView = inflater7.inflate(R.layout.dialog_rotation_select_new, null);
        LayoutInflater hyoujiMoji13 = LayoutInflater.from(context);
        View layout13 = hyoujiMoji13.inflate(R.layout.dialog_custom_title10, null);
        TextView setumei = dialogView.findViewById(R.id.setsumei);
        LinearLayout setumei_line = dialogView.findViewById(R.id.setsumei_line);
        LinearLayout close = dialogView.findViewById(R.id.close);
        LinearLayout select0 = dialogView.findViewById(R.id.select0);
        LinearLayout select1 = dialogView.findViewById(R.id.select1);
        LinearLayout select2 = dialogView.findViewById(R.id.select2);
        LinearLayout select3 = dialogView.findViewById(R.id.select3);
        LinearLayout select4 = dialogView.findViewById(R.id.select4);
        LinearLayout select5 = dialogView.findViewById(R.id.select5);
        LinearLayout select6 = dialogView.findViewById(R.id.select6);
        LinearLayout select7 = dialogView.findViewById(R.id.select7);
        RadioButton radioButton08 = dialogView.findViewById(R.id.select0_img);
        RadioButton radioButton09 = dialogView.findViewById(R.id.select1_img);
        RadioButton radioButton010 = dialogView.findViewById(R.id.select2_img);
        RadioButton radioButton011 = dialogView.findViewById(R.id.select3_img);
        RadioButton radioButton012 = dialogView.findViewById(R.id.select4_img);
        RadioButton radioButton013 = dialogView.findViewById(R.id.select5_img);
        RadioButton radioButton014 = dialogView.findViewById(R.id.select6_img);
        RadioButton radioButton015 = dialogView.findViewById(R.id.select7_img);


        boolean autoSave = prefs.getBoolean("per_app_rotation_auto_save", true);
        boolean perApp = prefs.getBoolean("app_betsu", false);
        // Home-app mode uses the same two-flag test as the selectOption handlers, so the dialog
        // shows the same store those handlers write.
        if (autoSave && perApp) {

            setumei.setVisibility(View.VISIBLE);
            setumei_line.setVisibility(View.VISIBLE);

            // A missing key reads as 2, so row 2 is checked; any value outside 0 to 7 leaves the
            // buttons as inflated.
            if (prefs.getInt("homeapp_select_button", 2) == 0) {
                radioButton08.setChecked(true);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 1) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(true);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 2) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(true);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 3) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(true);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 4) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(true);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 5) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(true);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 6) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(true);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("homeapp_select_button", 2) == 7) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(true);

            }
        } else {
            setumei.setVisibility(View.GONE);
            setumei_line.setVisibility(View.GONE);

            // A missing key reads as 2, which maps to row 1. Stored values 1 and 3 match no branch
            // and leave the buttons as inflated.
            if (prefs.getInt("select_button", 2) == 0) {
                radioButton08.setChecked(true);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            // select_button 2 belongs to row 1, the reverse of the write in selectOption1.
            if (prefs.getInt("select_button", 2) == 2) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(true);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 4) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(true);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 5) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(true);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 6) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(true);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 7) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(true);
                radioButton014.setChecked(false);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 8) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(true);
                radioButton015.setChecked(false);

            }

            if (prefs.getInt("select_button", 2) == 9) {
                radioButton08.setChecked(false);
                radioButton09.setChecked(false);
                radioButton010.setChecked(false);
                radioButton011.setChecked(false);
                radioButton012.setChecked(false);
                radioButton013.setChecked(false);
                radioButton014.setChecked(false);
                radioButton015.setChecked(true);
            }
        }


        // Every handler receives all eight buttons so it can check its own and clear the rest.
        select0.setOnClickListener(v -> selectOption0(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select1.setOnClickListener(v -> selectOption1(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select2.setOnClickListener(v -> selectOption2(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select3.setOnClickListener(v -> selectOption3(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select4.setOnClickListener(v -> selectOption4(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select5.setOnClickListener(v -> selectOption5(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select6.setOnClickListener(v -> selectOption6(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        select7.setOnClickListener(v -> selectOption7(radioButton08, radioButton09, radioButton010, radioButton011, radioButton012, radioButton013, radioButton014, radioButton015, v));


        // The close row only dismisses; no preference changes.
        close.setOnClickListener(this::dismissSelectDialog);

        // selectDialog is replaced on each call, so the row handlers dismiss the latest instance.
        AlertDialog.Builder ad_dialog9 = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        ad_dialog9.setView(dialogView);
        ad_dialog9.setCustomTitle(layout13);
        this.selectDialog = ad_dialog9.create();
        selectDialog.show();
    }


    /**
     * Shows a one-button dialog from string resources; the button has no listener, so tapping it
     * only closes the dialog.
     */
    void showUpdateDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder22 = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            alertDialogBuilder22.setTitle(getString(R.string.u1));
            alertDialogBuilder22.setMessage(getString(R.string.u2));
            alertDialogBuilder22.setPositiveButton(getString(R.string.te604), null);
            alertDialogBuilder22.show();
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Builds the widget help dialog with a custom title; its close button dismisses the instance
     * kept in widgetDialog.
     */
    void showWidgetDialog() {
        LayoutInflater inflater4 = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View dialogView = inflater4.inflate(R.layout.dialog_widget_setsumei_new, null);
        LayoutInflater hyoujiMoji3 = LayoutInflater.from(context);
        View layout2 = hyoujiMoji3.inflate(R.layout.dialog_custom_title9, null);
        LinearLayout dialog_button2 = dialogView.findViewById(R.id.dialog_button2);
        dialog_button2.setOnClickListener(this::dismissWidgetDialog);

        AlertDialog.Builder ad_dialog9 = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        ad_dialog9.setView(dialogView);
        ad_dialog9.setCustomTitle(layout2);
        this.widgetDialog = ad_dialog9.create();
        widgetDialog.show();

    }


    /**
     * Shows the overlay permission explanation. It returns at once if one is already showing, so
     * repeated calls from checkOverlayPermission do not stack dialogs. Closing it by any route
     * runs onPermissionGranted.
     */
    void showPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        final LayoutInflater inflater21 = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View dialogView = inflater21.inflate(R.layout.dialog_permission_new, null);
        LayoutInflater hyoujiMoji21 = LayoutInflater.from(context);
        View layout21 = hyoujiMoji21.inflate(R.layout.dialog_custom_title_permission, null);
        TextView title = layout21.findViewById(R.id.title);
        title.setText(getString(R.string.te30003));


        TextView dialog_button2 = dialogView.findViewById(R.id.dialog_button2);
        dialog_button2.setOnClickListener(this::dismissPermissionDialog);

        AlertDialog.Builder ad_dialog21 = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        ad_dialog21.setView(dialogView);
        ad_dialog21.setCustomTitle(layout21);
        // The dismiss listener is what opens the settings page; the dialog has no separate grant
        // button.
        this.permissionDialog = ad_dialog21.setOnDismissListener(dialog -> onPermissionGranted(dialog)).create();


        TextView linkText = dialogView.findViewById(R.id.privacy);
        // Adding the underline flag keeps the text's existing paint flags.
        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkText.setOnClickListener(this::openPrivacyPolicy);


        permissionDialog.show();

    }


    /**
     * Shows a one-button informational dialog from string resources; the button only closes it.
     */
    void showDifferentDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder7 = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            alertDialogBuilder7.setTitle(getString(R.string.aa21));
            alertDialogBuilder7.setMessage(getString(R.string.aa22));
            alertDialogBuilder7.setPositiveButton(getString(R.string.te901), null);
            alertDialogBuilder7.show();
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Below API 23 the overlay permission comes with install, so this returns true; from 23 on,
     * Settings.canDrawOverlays decides.
     */
    public boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }


    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already shut.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Only seeds defaults; the UI is built in onResume. Each missing key gets its default through
     * one editor applied once, so existing values are never overwritten.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        siteUrl = "https://developer.example/rotationcontrolpro";


        // Defaults are collected in one editor and written by the single apply further down.
        prefs = getSharedPreferences("rotation", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor hensyuu9 = prefs.edit();
        if (!prefs.contains("rate_start_flag_count")) {
            hensyuu9.putInt("rate_start_flag_count", 0);
        }
        if (!prefs.contains("rate_request_count")) {
            hensyuu9.putInt("rate_request_count", 0);
        }
        if (!prefs.contains("rate_zumi")) {
            hensyuu9.putBoolean("rate_zumi", false);
        }
        if (!prefs.contains("rate_time")) {
            // rate_time starts at first launch, so the rate prompt in onResume waits two weeks
            // from then.
            hensyuu9.putLong("rate_time", System.currentTimeMillis());
        }

        if (!prefs.contains("hdm_apps_zumi")) {
            hensyuu9.putBoolean("hdm_apps_zumi", false);
        }
        if (!prefs.contains("hdm_apps_time")) {
            // hdm_apps_time starts now, so the other-apps dialog waits at least ten minutes after
            // first launch.
            hensyuu9.putLong("hdm_apps_time", System.currentTimeMillis());
        }
        if (!prefs.contains("app_theme_light")) {
            // The first theme follows the system: a dark system gives app_theme_light false.
            hensyuu9.putBoolean("app_theme_light", !RotationUtils.isDarkMode(getApplicationContext()));
        }


        if (!prefs.contains("previous_package_name")) {
            hensyuu9.putString("previous_package_name", "test_pre");
        }

        if (!prefs.contains("current_package_name")) {
            hensyuu9.putString("current_package_name", "test");
        }

        if (!prefs.contains("current_rotation_num")) {
            hensyuu9.putInt("current_rotation_num", 0);
        }

        if (!prefs.contains("syokai_settei")) {
            hensyuu9.putBoolean("syokai_settei", false);
        }

        if (!prefs.contains("current_is_homeapp")) {
            hensyuu9.putBoolean("current_is_homeapp", false);
        }

        if (!prefs.contains("homeapp_select_button")) {
            hensyuu9.putInt("homeapp_select_button", 0);
        }

        // A missing select_button means these prefs are new, so auto-save is set on and
        // select_button 0. Prefs that already have select_button but no auto-save key get
        // auto-save off.
        if (!prefs.contains("select_button")) {
            if (!prefs.contains("per_app_rotation_auto_save")) {
                hensyuu9.putBoolean("per_app_rotation_auto_save", true);
            }

            hensyuu9.putInt("select_button", 0);
        } else {
            if (!prefs.contains("per_app_rotation_auto_save")) {
                hensyuu9.putBoolean("per_app_rotation_auto_save", false);
            }
        }

        if (!prefs.contains("zenmen")) {
            hensyuu9.putBoolean("zenmen", true);
        }


        if (!prefs.contains("kirikaetyuu")) {
            hensyuu9.putBoolean("kirikaetyuu", false);
        }

        if (!prefs.contains("dousatyuu")) {
            hensyuu9.putBoolean("dousatyuu", true);
        }

        if (!prefs.contains("main_hyoujityuu")) {
            hensyuu9.putBoolean("main_hyoujityuu", true);
        }

        if (!prefs.contains("notifi_pattern")) {
            hensyuu9.putInt("notifi_pattern", 1);
        }

        if (!prefs.contains("app_betsu")) {
            // app_betsu is seeded true, so together with the auto-save default new prefs start in
            // home-app mode for the selection dialog.
            hensyuu9.putBoolean("app_betsu", true);
        }

        if (!prefs.contains("app_betsu_jikkoutyuu")) {
            hensyuu9.putBoolean("app_betsu_jikkoutyuu", false);
        }

        if (!prefs.contains("charging")) {
            hensyuu9.putInt("charging", 0);
        }

        if (!prefs.contains("jack")) {
            hensyuu9.putInt("jack", 0);
        }

        if (!prefs.contains("current")) {
            hensyuu9.putInt("current", 2);
        }

        if (!prefs.contains("jyuudentyuu")) {
            hensyuu9.putBoolean("jyuudentyuu", false);
        }

        if (!prefs.contains("jacktyuu")) {
            hensyuu9.putBoolean("jacktyuu", false);
        }

        if (!prefs.contains("reviewzumi")) {
            hensyuu9.putBoolean("reviewzumi", false);
        }

        if (!prefs.contains("reviewtime")) {
            hensyuu9.putLong("reviewtime", System.currentTimeMillis());
        }

        if (!prefs.contains("reviewtime2")) {
            hensyuu9.putLong("reviewtime2", System.currentTimeMillis());
        }

        if (!prefs.contains("reviewzumi3")) {
            hensyuu9.putBoolean("reviewzumi3", false);
        }

        if (!prefs.contains("reviewtime3")) {
            hensyuu9.putLong("reviewtime3", System.currentTimeMillis());
        }

        if (!prefs.contains("intro_hyoujizumi")) {
            hensyuu9.putBoolean("intro_hyoujizumi", false);
        }


        if (!prefs.contains("priority")) {
            hensyuu9.putInt("priority", 3);
        }

        if (!prefs.contains("usage_on_mati")) {
            hensyuu9.putBoolean("usage_on_mati", false);
        }

        // Below API 21 detection defaults to accessibility; on 21 and above it defaults to false,
        // which lets the service paths start DetectService.
        if (!prefs.contains("detect_by_accessibility")) {
            boolean byAccessibility;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                byAccessibility = false;
            } else {
                byAccessibility = true;
            }
            hensyuu9.putBoolean("detect_by_accessibility", byAccessibility);
        }

        if (!prefs.contains("detect_kirikaemati1")) {
            hensyuu9.putBoolean("detect_kirikaemati1", false);
        }

        if (!prefs.contains("detect_kirikaemati2")) {
            hensyuu9.putBoolean("detect_kirikaemati2", false);
        }

        if (!prefs.contains("notifi_dark_theme")) {
            hensyuu9.putBoolean("notifi_dark_theme", false);
        }

        // Everything above is written here; the notifi_layout step below reads intro_hyoujizumi
        // after this apply.
        hensyuu9.apply();

        // notifi_layout depends on whether the intro has been shown: 2 before it, 1 after. The
        // same editor is reused, and each branch writes only when the key is missing.
        if(!prefs.getBoolean("intro_hyoujizumi", false)){
            if (!prefs.contains("notifi_layout")) {
                hensyuu9.putInt("notifi_layout", 2);
                hensyuu9.apply();
            }
        }else{
            if (!prefs.contains("notifi_layout")) {
                hensyuu9.putInt("notifi_layout", 1);
                hensyuu9.apply();
            }
        }

        // On API 26 and above a stored notifi_pattern of 2 is reset to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (prefs.getInt("notifi_pattern", 1) == 2) {
                SharedPreferences.Editor hensyuu22 = prefs.edit();
                hensyuu22.putInt("notifi_pattern", 1);
                hensyuu22.apply();
            }
        }

    }


    /**
     * powerSwitch exists only after this runs. It starts checked from dousatyuu (default true),
     * and its clicks go to togglePower.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem powerItem = menu.findItem(R.id.action_power);
        View actionView = powerItem.getActionView();
        powerSwitch = actionView.findViewById(R.id.drawer_onoff1);
        powerSwitch.setChecked(prefs.getBoolean("dousatyuu", true));
        powerSwitch.setOnClickListener(this::onPowerSwitchClick);

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Stops the app-op watcher registered by checkOverlayPermission so it no longer calls back
     * into this activity, and clears the field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (opChangedListener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    appOps.stopWatchingMode(opChangedListener);
                }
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


    /**
     * main_hyoujityuu is false while the screen is paused and is set true again at the end of a
     * full onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            SharedPreferences.Editor hensyuu = prefs.edit();
            hensyuu.putBoolean("main_hyoujityuu", false);
            hensyuu.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Decides what shows each time the screen returns. On the first run only the intro opens. When
     * a permission is missing, the permission activity opens and this one finishes. Otherwise the
     * main screen is built, followed by the prompts and the power sync.
     */
    @Override
    public void onResume() {
        super.onResume();

        prefName = "rotation";

        boolean intro_hyouji = prefs.getBoolean("intro_hyoujizumi", false);

        // intro_hyoujizumi is set before the intro opens, so the next resume takes the permission
        // path even if the intro is left early.
        if (!intro_hyouji) {
            try {
                SharedPreferences.Editor hensyuu3 = prefs.edit();
                hensyuu3.putBoolean("intro_hyoujizumi", true);
                hensyuu3.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                Intent intent5 = new Intent(getApplicationContext(), MainIntroActivity.class);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent5.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent5);
            } catch (Exception e) {
                e.getStackTrace();
            }

        } else {

            // The extras tell MP_PermissionActivity which permissions to cover and the text for
            // each, and give it this package and this activity's class name.
            if (PermissionHelper.hasMissingPermission(MainActivityNew.this, true, true, true, false, false, false, false, false, "jp.gartenia.android.rotationcontrolpro", false)) {
                Intent intent5 = new Intent(this, MP_PermissionActivity.class);
                intent5.putExtra("overlay", true);
                intent5.putExtra("overlay_desc", getString(R.string.mp_setsumei1));
                intent5.putExtra("usage", true);
                intent5.putExtra("usage_desc", getString(R.string.mp_setsumei2));
                intent5.putExtra("system", true);
                intent5.putExtra("system_desc", getString(R.string.mp_setsumei3));
                intent5.putExtra("access_package", "jp.gartenia.android.rotationcontrolpro");
                intent5.putExtra("class_name", "jp.gartenia.android.rotationcontrolpro.MainActivityNew");
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent5);
                // This activity finishes, so the main screen is not built behind the permission
                // activity.
                finish();

            } else {
                setupMainUi();
                // request_flag records whether the rate prompt showed on this resume, so the
                // other-apps prompt waits when it did.
                int request_flag = 0;
                int request_count = prefs.getInt("rate_request_count", 0);
                Boolean request_zumi = prefs.getBoolean("rate_zumi", false);
                long time2 = prefs.getLong("rate_time", 0);
                // 2 × 7 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, two weeks; the 2L keeps the
                // product in long arithmetic.
                boolean time3 = time2 < System.currentTimeMillis() - 2L * 7 * 24 * 60 * 60 * 1000;
                // The prompt shows at most twice (counts 0 and 1), never once rate_zumi is true,
                // and each showing restarts the two-week wait. For example, a first prompt fifteen
                // days after first launch makes the second possible no sooner than fourteen days
                // later.
                if (request_count < 2 && !request_zumi && time3) {
                    request_flag = 1;


                    SharedPreferences.Editor hensyuu9 = prefs.edit();
                    hensyuu9.putInt("rate_request_count", request_count + 1);
                    hensyuu9.putLong("rate_time", System.currentTimeMillis());
                    hensyuu9.apply();

                    try {
                        RateDialogSettings.RateDialogFragment ad_dialog3 = new RateDialogSettings.RateDialogFragment();
                        Bundle b_ = new Bundle();
                        b_.putString("app_name", getString(R.string.app_name));
                        b_.putString("pref_name", prefName);
                        ad_dialog3.setArguments(b_);
                        ad_dialog3.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }

                try {
                    // The other-apps prompt needs API 24 or higher. It shows only if none of the
                    // three promoted apps is installed, no rate prompt showed this time, it has
                    // not shown before, and hdm_apps_time is more than ten minutes old.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        PackageManager packageManager = getPackageManager();
                        boolean pack1 = AppDialogs.isFirstPromotedAppInstalled(packageManager);//インストールされているか
                        boolean pack2 = AppDialogs.isSecondPromotedAppInstalled(packageManager);//インストールされているか
                        boolean pack3 = AppDialogs.isThirdPromotedAppInstalled(packageManager);//インストールされているか
                        int pack_zenbu;
                        boolean apps_shouldShow = pack1 || pack2 || pack3;
                        pack_zenbu = apps_shouldShow ? 1 : 0;

                        boolean hdm_apps_zumi = prefs.getBoolean("hdm_apps_zumi", false);
                        long time4 = prefs.getLong("hdm_apps_time", 0);
                        // 10 × 60 × 1000 = 600,000 ms, ten minutes; this product fits in an int.
                        boolean time5 = time4 < System.currentTimeMillis() - 10 * 60 * 1000;

                        if (pack_zenbu == 0 && request_flag == 0 && !hdm_apps_zumi && time5) {

                            // hdm_apps_zumi is set before the dialog is shown, so it shows at most
                            // once even if showing fails.
                            SharedPreferences.Editor hensyuu11 = prefs.edit();
                            hensyuu11.putBoolean("hdm_apps_zumi", true);
                            hensyuu11.apply();

                            try {
                                AppDialogs.OtherAppsDialog ad_dialog3 = new AppDialogs.OtherAppsDialog();
                                ad_dialog3.show(getSupportFragmentManager(), "dialog");
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.getStackTrace();
                }

                // Runs after setupMainUi, but powerSwitch also depends on the options menu having
                // been made, which this method does not control.
                syncPowerSwitch();

                try {
                    SharedPreferences.Editor hensyuu = prefs.edit();
                    hensyuu.putBoolean("main_hyoujityuu", true);
                    hensyuu.apply();
                } catch (Exception e) {
                    e.getStackTrace();
                }

                try {
                    // The switch is set again from dousatyuu after syncPowerSwitch may have
                    // changed the stored value.
                    powerSwitch.setChecked(prefs.getBoolean("dousatyuu", true));
                } catch (Exception e) {
                    e.getStackTrace();
                }


            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

}
