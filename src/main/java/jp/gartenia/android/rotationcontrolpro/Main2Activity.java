/*
 * Main settings screen of a screen-rotation controller. It fills in defaults in the shared
 * "rotation" preferences file, shows an on/off switch and buttons for rotation, notification and
 * per-app settings, and starts or stops RotationService and NotifiService to match the "dousatyuu"
 * flag. On Android M and later, the switch, onResume and onActivityResult check that flag against
 * the overlay-drawing permission, and OverlayPermissionDialog sends the user to the system
 * settings page with request code 1. RotationSelectDialog and NotifiSelectDialog are static nested
 * fragments that write the user's choice to the same preferences and restart the services. On
 * first run an AsyncTask stores a per-app value of 0 for each launcher package, and later launches
 * may open an intro screen or a rating screen.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.gartenia.android.my_rate_recommend.MyRateSettingsActivity;

import jp.gartenia.android.rotationcontrolpro.receiver.ReceiverCallback;
import jp.gartenia.android.rotationcontrolpro.rotation2.NotifiService;
import jp.gartenia.android.rotationcontrolpro.rotation2.RotationService;
import jp.gartenia.android.rotationcontrolpro.rotation2.TsunagiService;
import jp.gartenia.android.rotationcontrolpro.utils.AppSetup;

import util.RotationUtils;

//ここが本体

public class Main2Activity extends FragmentActivity implements ReceiverCallback {

    /**
     * Static so the static nested dialog fragments can store the Dialog they build here. onResume
     * and onConfigurationChanged then dismiss whichever instance was created last. Each field is
     * null until its dialog has been opened once, so those dismiss calls throw and are caught.
     */
    static Dialog rotationDialog;
    static Dialog notifiDialog;
    /**
     * Static so OverlayPermissionDialog, a static nested class, can flip the switch image. It
     * holds the view found by the latest setupViews call, so after a layout swap it points at the
     * new layout's switch.
     */
    static ImageView dousaSwitch;

    /**
     * The four buttons and the support row are looked up again in each setupViews call, because
     * setContentView replaces the whole view tree on a configuration change.
     */
    ImageView rotationButton;
    ImageView notifiButton;
    ImageView appButton;
    ImageView terminalButton;
    LinearLayout supportLayout;
    /**
     * Filled by AppListLoader on a background thread with the launcher activities of installed
     * apps. It is read only inside that loader's loop.
     */
    List<ResolveInfo> launcherApps;
    /**
     * Assigned in onCreate just before AppListLoader runs. The loader reads this field, so the
     * assignment has to come before execute.
     */
    PackageManager packageManager;
    /**
     * Corner image that setupViews swaps for a mirrored resource when the layout direction is
     * right-to-left.
     */
    ImageView kadoImage;


    /**
     * Registered in onCreate and unregistered in onDestroy. If registration failed, the field may
     * hold a receiver that was never registered, and the unregister call throws and is caught.
     */
    Main2Activity.CloseDialogsReceiver closeReceiver = null;
    /**
     * Opened in onCreate with the same file name and MODE_MULTI_PROCESS that every dialog in this
     * class uses, so all of them read and write one set of keys.
     */
    private SharedPreferences prefs = null;
    /**
     * Starts true and changes only after an M-or-later check. Below M every permission check
     * returns early, so it stays true and the switch can turn on without any overlay permission.
     */
    boolean overlayAllowed = true;

    /**
     * Refreshes overlayAllowed from Settings.canDrawOverlays without prompting the user. onResume
     * calls it before deciding whether the switch may stay on.
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission() {
        try {
            // 23以上（M以上）であればシステム権限が必要
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Returning here leaves overlayAllowed at its current value, which below M is
                // always the initial true.
                return;
            }
            if (!Settings.canDrawOverlays(this)) {
                overlayAllowed = false;
            } else {
                overlayAllowed = true;
            }
        } catch (Exception e) {
            // Any failure of the permission query is caught and ignored, and overlayAllowed keeps
            // its previous value.
            e.getStackTrace();
        }
    }

    /**
     * Receives the return from the overlay settings page that OverlayPermissionDialog opens with
     * request code 1. If the permission is now granted, the switch image and "dousatyuu" are set
     * to on here. The services are started by onResume, which the framework calls after this
     * method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // システム権限の設定画面から戻ってきた場合
            if (requestCode == 1) {
                // 23以上（M以上）であればシステム権限が必要
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                // If the user came back without granting, only overlayAllowed changes here.
                // onResume then turns "dousatyuu" off and shows the off image.
                if (!Settings.canDrawOverlays(this)) {
                    overlayAllowed = false;
                } else {
                    overlayAllowed = true;
                    // dousaSwitch is static. This sets the image on the view built by the most
                    // recent setupViews call.
                    dousaSwitch.setImageResource(R.mipmap.onswitch2);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dousatyuu", true);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Called when the switch is turned on. When the permission is missing, it shows the
     * explanation dialog and marks overlayAllowed false, so the caller skips turning the services
     * on for this tap.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        // 23以上（M以上）であればシステム権限が必要
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!Settings.canDrawOverlays(this)) {
            overlayAllowed = false;

            // The dialog is shown asynchronously, and this method returns at once with
            // overlayAllowed false. The switch is turned on later by the dialog's button, by
            // onActivityResult, or by a later tap.
            OverlayPermissionDialog dialog = new OverlayPermissionDialog();
            dialog.show(getSupportFragmentManager(), "dialog");


        } else {
            overlayAllowed = true;
        }
    }

    /**
     * Runs in this order: window feature, layout chosen by orientation, default values for every
     * missing preference key, the view wiring, the close-dialogs receiver, an optional rating
     * screen, the one-time app scan, and the one-time intro. The later steps read flags that the
     * earlier default block writes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView adds content, which is why
        // it comes before the layout is chosen below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // AppSetup.init runs inside try/catch, so a failure there does not stop the screen
            // from being built.
            AppSetup.init(this);
        } catch (Exception e) {
            e.getStackTrace();
        }


        //画面のレイアウト設定
        Configuration config = this.getResources().getConfiguration();
        // Picks the landscape or portrait layout once here. onConfigurationChanged repeats the
        // same choice when the orientation changes while this activity stays alive.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.main3_land);
        } else {
            setContentView(R.layout.main3);
        }

        //このアプリで利用するSharedPreferencesのidと、その利用モードを指定
        prefs = getSharedPreferences("rotation", MODE_MULTI_PROCESS);
        // Each key below is written only when absent, so values the user has already chosen
        // survive every launch. The editor collects all of these defaults and writes them in a
        // single apply further down.
        SharedPreferences.Editor editor = prefs.edit();
        //初回起動時の設定
        //現在の回転方向キー
        if (!prefs.contains("current_rotation_num")) {
            // Default 0 for "current_rotation_num", written only on the first launch that lacks
            // the key.
            editor.putInt("current_rotation_num", 0);
        }
        //初期設定をしたかのキー
        if (!prefs.contains("syokai_settei")) {
            editor.putBoolean("syokai_settei", false);
        }
        //ホーム画面での設定を利用中かのキー
        if (!prefs.contains("current_is_homeapp")) {
            editor.putBoolean("current_is_homeapp", false);
        }
        //ホーム画面での設定キー
        if (!prefs.contains("homeapp_select_button")) {
            // The first-run default here is 1, while RotationSelectDialog reads this key with
            // fallback 2. Once this line has run, the key exists and the fallback is not used.
            editor.putInt("homeapp_select_button", 1);
        }
        //どのボタンを選択したかのキー
        if (!prefs.contains("select_button")) {
            // Tells a fresh install apart from an older one that already has "select_button".
            // Example: on a first install both keys are missing, so "per_app_rotation_auto_save"
            // becomes true and "select_button" becomes 2. An install that already stored
            // "select_button" but not the newer key gets false instead.
            if (!prefs.contains("per_app_rotation_auto_save")) {
                editor.putBoolean("per_app_rotation_auto_save", true);
            }
            // 2 is the stored value that RotationSelectDialog shows as option1. The stored values
            // for the eight options are 0, 2, 4, 5, 6, 7, 8, 9.
            editor.putInt("select_button", 2);
        } else {
            if (!prefs.contains("per_app_rotation_auto_save")) {
                editor.putBoolean("per_app_rotation_auto_save", false);
            }
        }
        // Default true for "zenmen" on first run; nothing in this class reads it afterwards.
        if (!prefs.contains("zenmen")) {
            editor.putBoolean("zenmen", true);
        }
        //回転処理中のキー
        if (!prefs.contains("kirikaetyuu")) {
            // "kirikaetyuu" defaults to false. While it is true, RotationSelectDialog ignores
            // option taps and only closes.
            editor.putBoolean("kirikaetyuu", false);
        }
        //サービス動作中のキー
        if (!prefs.contains("dousatyuu")) {
            // A first run starts with the service switch off. The reads below use true as their
            // fallback, but this default makes the key exist first.
            editor.putBoolean("dousatyuu", false);
        }
        //Main2画面表示中か否かのキー
        if (!prefs.contains("main_hyoujityuu")) {
            // onResume sets "main_hyoujityuu" to true and onStop sets it to false each time. This
            // default only matters before the first onResume.
            editor.putBoolean("main_hyoujityuu", true);
        }
        //通知設定キー
        if (!prefs.contains("notifi_pattern")) {
            // Notification pattern 1 is the default. On Android O and later, value 2 is also
            // forced back to 1 a few lines below.
            editor.putInt("notifi_pattern", 1);
        }
        //アプリ別自動回転を利用中か否かのキー
        if (!prefs.contains("app_betsu")) {
            editor.putBoolean("app_betsu", false);
        }
        //アプリ別自動回転を現在実行中か否かのキー
        if (!prefs.contains("app_betsu_jikkoutyuu")) {
            editor.putBoolean("app_betsu_jikkoutyuu", false);
        }
        //充電設定キー
        if (!prefs.contains("charging")) {
            // "charging", "jack" and "current" get integer defaults of 0, 0 and 2 here. Nothing
            // else in this class reads them.
            editor.putInt("charging", 0);
        }
        //ヘッドフォン接続設定キー
        if (!prefs.contains("jack")) {
            editor.putInt("jack", 0);
        }
        if (!prefs.contains("current")) {
            editor.putInt("current", 2);
        }
        //充電でAuto動作中のキー
        if (!prefs.contains("jyuudentyuu")) {
            editor.putBoolean("jyuudentyuu", false);
        }
        //ヘッドフォン接続でAuto動作中のキー
        if (!prefs.contains("jacktyuu")) {
            editor.putBoolean("jacktyuu", false);
        }

        //レビュー済みキー
        if (!prefs.contains("reviewzumi")) {
            editor.putBoolean("reviewzumi", false);
        }
        //レビュー表示判定用の時刻キー
        if (!prefs.contains("reviewtime")) {
            // "reviewtime" stores the time of the first launch in milliseconds. The three-day
            // rating check below measures from this value.
            editor.putLong("reviewtime", System.currentTimeMillis());
        }
        //イントロ済みキー
        if (!prefs.contains("intro_hyoujizumi")) {
            editor.putBoolean("intro_hyoujizumi", false);
        }
        //通知の優先度
        if (!prefs.contains("priority")) {
            // "priority" defaults to 3, the value NotifiSelectDialog shows with string te95 and
            // moves to 1 on the next tap.
            editor.putInt("priority", 3);
        }
        // One apply writes every default gathered above. apply updates the in-memory preferences
        // at once, so the reads that follow already see these values.
        editor.apply();

        // This runs before the intro flag is set to true further down, so a first run sees false
        // and gets layout 2. An install that had already shown the intro but lacks "notifi_layout"
        // gets layout 1.
        if (!prefs.getBoolean("intro_hyoujizumi", false)) {
            if (!prefs.contains("notifi_layout")) {
                editor.putInt("notifi_layout", 2);
                editor.apply();
            }
        } else {
            if (!prefs.contains("notifi_layout")) {
                editor.putInt("notifi_layout", 1);
                editor.apply();
            }

        }
        // From Android O on, NotifiSelectDialog hides the row that writes pattern 2. A stored 2 is
        // moved to 1 here so the dialog always has a radio to mark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (prefs.getInt("notifi_pattern", 1) == 2) {
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putInt("notifi_pattern", 1);
                editor2.apply();
            }
        }

        //画面上の各項目を定義
        setupViews();

        // The receiver finishes this activity when the system broadcasts
        // ACTION_CLOSE_SYSTEM_DIALOGS. Registration is wrapped in try/catch, and onDestroy undoes
        // it.
        try {
            closeReceiver = new Main2Activity.CloseDialogsReceiver();
            IntentFilter closeFilter = new IntentFilter();
            closeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registered with the activity context, which ties the receiver's lifetime to this
            // activity's onDestroy.
            registerReceiver(closeReceiver, closeFilter);
        } catch (Exception e) {
            e.getStackTrace();
        }

        //3日後にレビュー未完了で開かれる
        if (!prefs.getBoolean("reviewzumi", false)) {
            // 3600000 * 24 * 3 = 259,200,000 ms, or three days, which fits in an int before it is
            // compared with the long. Example: first launch at time T; any launch after T +
            // 259,200,000 ms while "reviewzumi" is false opens the rating screen. The screen
            // appears again on each later launch until that flag becomes true.
            if (prefs.getLong("reviewtime", 0) < System.currentTimeMillis() - (3600000 * 24 * 3)) {
                try {
                    // The rating screen gets the app name and the preferences file name "rotation"
                    // as extras, plus a privacy page address. "reviewzumi" is not set here, so
                    // that screen has to set it to stop the prompt.
                    Intent openintent = new Intent(this, MyRateSettingsActivity.class);
                    openintent.putExtra("app_name", getString(R.string.app_name));
                    openintent.putExtra("pref_name", "rotation");
                    openintent.putExtra("privacy_url", "https://developer.example/rotationcontrolpro");
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(openintent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }


        //インストールされている各アプリの初期のアプリごとの自動回転設定をOFFで定義
        if (!prefs.getBoolean("syokai_settei", false)) {
            // "syokai_settei" is set true before the scan starts, so the scan runs once even if it
            // fails or the app is closed while it runs.
            editor = prefs.edit();
            editor.putBoolean("syokai_settei", true);
            editor.apply();
            // packageManager has to be set before the loader starts, because loadLauncherApps
            // reads this field on the background thread.
            packageManager = this.getPackageManager();
            // The loader ignores the "Test" argument, and its result is handed to the empty
            // onAppsLoaded.
            AppListLoader loader = new AppListLoader(this);
            loader.execute("Test");
        }

        //初回起動時にイントロ表示
        if (!prefs.getBoolean("intro_hyoujizumi", false)) {
            // The flag is written before the intro starts, so the intro opens only once even if
            // starting it throws.
            try {
                editor = prefs.edit();
                editor.putBoolean("intro_hyoujizumi", true);
                editor.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                // The application context is used here, the same context the help row in
                // setupViews uses to open this intro again.
                Intent openintent = new Intent(this.getApplicationContext(), MainIntroActivity.class);
                openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.startActivity(openintent);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    /**
     * Finds the views of the current layout and makes the services match "dousatyuu". It then
     * attaches every click listener. onCreate and onConfigurationChanged both call it after
     * setContentView, because each layout swap brings new view objects with no listeners.
     */
    public void setupViews() {
        try {
            Configuration config = this.getResources().getConfiguration();
            // getLayoutDirection needs API 17. Below that, the default corner image stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    kadoImage = findViewById(R.id.pro_kado);
                    kadoImage.setImageResource(R.mipmap.pro_kado2);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // The static field is reassigned here. After a rotation, the dialogs and
        // OverlayPermissionDialog update the new layout's switch.
        dousaSwitch = findViewById(R.id.dousa_switch);
        rotationButton = findViewById(R.id.img1);
        notifiButton = findViewById(R.id.img2);
        appButton = findViewById(R.id.img3);
        terminalButton = findViewById(R.id.img4);
        supportLayout = findViewById(R.id.support_layout);

        // This check and the one below read the same flag, so exactly one runs: on means show on
        // and start the services if RotationService is not found, off means show off and stop them
        // if it is.
        if (prefs.getBoolean("dousatyuu", true)) {
            dousaSwitch.setImageResource(R.mipmap.onswitch2);
            // Only RotationService is looked up. NotifiService is started or stopped along with
            // it, based on that single check.
            if (!isRotationServiceRunning()) {
                try {
                    startService(new Intent(getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    startService(new Intent(getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

        // The stop calls happen only when RotationService appears in the running list. Otherwise
        // this block just sets the off image.
        if (!prefs.getBoolean("dousatyuu", true)) {
            dousaSwitch.setImageResource(R.mipmap.offswitch2);
            if (isRotationServiceRunning()) {
                try {
                    stopService(new Intent(getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    stopService(new Intent(getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
        //アプリの説明画面に飛ぶ
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reopens the intro screen shown on first launch. Any failure to start it is
                    // caught.
                    Intent openintent = new Intent(getApplicationContext(), MainIntroActivity.class);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(openintent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        // Switch tap: on goes off at once and stops both services. Off goes on only if the overlay
        // permission is present, otherwise the explanation dialog appears and the switch stays off
        // for this tap.
        dousaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fallback true only applies if "dousatyuu" is missing, which onCreate
                // prevents by writing false first.
                if (prefs.getBoolean("dousatyuu", true)) {
                    dousaSwitch.setImageResource(R.mipmap.offswitch2);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dousatyuu", false);
                    editor.apply();
                    try {
                        stopService(new Intent(getApplicationContext(), RotationService.class));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    try {
                        stopService(new Intent(getApplicationContext(), NotifiService.class));
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else {
                    // requestOverlayPermission updates overlayAllowed synchronously before the
                    // check on the next line. On M and later without the permission, it also shows
                    // OverlayPermissionDialog.
                    requestOverlayPermission();
                    // Below M this is always true, because overlayAllowed is never changed there.
                    if (overlayAllowed) {
                        dousaSwitch.setImageResource(R.mipmap.onswitch2);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("dousatyuu", true);
                        editor.apply();
                        try {
                            startService(new Intent(getApplicationContext(), RotationService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            startService(new Intent(getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            }
        });
        //回転設定のダイアログを開く
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // All three dialog fragments are shown with the tag "dialog". Each builds its
                    // content in onCreateDialog.
                    RotationSelectDialog dialog = new RotationSelectDialog();
                    dialog.show(getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        //通知設定のダイアログを開く
        notifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // NotifiSelectDialog restarts NotifiService after each change it saves while
                    // the switch is on.
                    NotifiSelectDialog dialog = new NotifiSelectDialog();
                    dialog.show(getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        //アプリごとの設定画面を起動する
        appButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the per-app rotation list, which lists the package keys that
                    // AppListLoader stores in the same preferences file.
                    Intent openintent = new Intent(getApplicationContext(), AppListActivity.class);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(openintent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        //TerminalActivityを起動する
        terminalButton.setOnClickListener(new View.OnClickListener() {
            // The class name is built from this app's package name plus a fixed suffix, and
            // starting it is wrapped in try/catch.
            @Override
            public void onClick(View view) {
                try {
                    // No screen of the app does this job: the start by name fails and is caught.
                    Intent openintent = new Intent().setClassName(getApplicationContext(), getPackageName() + ".TerminalActivity");
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    openintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(openintent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }


    /**
     * Required by ReceiverCallback. The body is empty, so callbacks through that interface have no
     * effect on this screen.
     */
    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
    }

    // システムダイアログを閉じる通知を受けたら画面を終了する
    public class CloseDialogsReceiver extends BroadcastReceiver {
        /**
         * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS. The system sends that broadcast,
         * for example, when the home key is pressed, so this screen closes then.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Closes any open selection dialog, reloads the layout for the new orientation, and rewires
     * the views. Without setupViews the new views would have no listeners, and dousaSwitch would
     * still point at the old layout's switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // If the rotation dialog was never opened the field is null and the
            // NullPointerException is caught. The notification dialog below is handled the same
            // way.
            rotationDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            notifiDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The resources already hold the new configuration, so this picks the same layout that
        // onCreate would pick for the new orientation.
        Configuration config = this.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.main3_land);
        } else {
            setContentView(R.layout.main3);
        }
        // This also checks the services against "dousatyuu" again, starting or stopping them if
        // the running state differs.
        setupViews();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Marks the main screen as visible and re-reads the overlay permission, which may have changed
     * in system settings. It then makes the switch and services match, and closes any open
     * selection dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        //メイン画面表示中
        try {
            // Paired with onStop, which writes false. The flag is true only between onResume and
            // onStop.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("main_hyoujityuu", true);
            editor.apply();
        } catch (Exception e) {
            e.getStackTrace();
        }

        try {

            // Must run before the checks below, because they branch on overlayAllowed.
            checkOverlayPermission();
            if (overlayAllowed) {
                // With the permission present and the switch on, the services are started if
                // RotationService is not running. This is also the point where a grant from the
                // settings page, recorded by onActivityResult, turns into running services.
                if (prefs.getBoolean("dousatyuu", true)) {
                    dousaSwitch.setImageResource(R.mipmap.onswitch2);
                    // The running-service lookup avoids calling startService again when
                    // RotationService is already found.
                    if (!isRotationServiceRunning()) {
                        try {
                            startService(new Intent(getApplicationContext(), RotationService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            startService(new Intent(getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                }
                // Only the image is set here. The services are left as they are, since setupViews
                // already stopped them when the flag was off.
                if (!prefs.getBoolean("dousatyuu", true)) {
                    dousaSwitch.setImageResource(R.mipmap.offswitch2);
                }
            }
            // Without the permission on M or later, the stored flag is forced off. This undoes the
            // on state that OverlayPermissionDialog writes before the user has answered in system
            // settings.
            if (!overlayAllowed) {
                dousaSwitch.setImageResource(R.mipmap.offswitch2);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("dousatyuu", false);
                editor.apply();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Selection dialogs are closed whenever the screen resumes, for example after returning
        // from the per-app list, so each opens fresh the next time.
        try {
            rotationDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
        try {
            notifiDialog.dismiss();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();


        //メイン画面閉じた
        SharedPreferences.Editor editor = prefs.edit();
        // Cleared on every stop, including when the per-app list or the intro covers this screen.
        editor.putBoolean("main_hyoujityuu", false);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Undoes the registration from onCreate. If that failed, the call throws and is
            // caught.
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    //RotationServiceが実行中かを調べる
    private boolean isRotationServiceRunning() {
        // Returns false if the lookup itself fails, and callers then treat the service as stopped.
        boolean isRunning = false;
        try {
            // 実行中のサービス情報を取得

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            // Integer.MAX_VALUE asks for as many entries as the system will return.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                String serviceName = serviceInfo.service.getClassName();
                // Matches on the fully qualified class name string, so renaming or moving
                // RotationService would make this always false.
                if (serviceName
                        .equals("jp.gartenia.android.rotationcontrolpro.rotation2.RotationService")) {
                    isRunning = true;
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return isRunning;
    }


    //回転方向選択ダイアログ
    @SuppressLint("ValidFragment")
    public static class RotationSelectDialog extends DialogFragment {

        /**
         * Eight option rows with radio images. In per-app mode (auto save and "app_betsu" both
         * true) option i stores i as "homeapp_select_button" and the home app's mode. Otherwise
         * options 0 to 7 store 0, 2, 4, 5, 6, 7, 8, 9 as "select_button".
         */
        TextView descriptionText;
        LinearLayout option0Layout;
        LinearLayout option1Layout;
        LinearLayout option2Layout;
        LinearLayout option3Layout;
        LinearLayout option4Layout;
        LinearLayout option5Layout;
        LinearLayout option6Layout;
        LinearLayout option7Layout;
        ImageView option0Image;
        ImageView option1Image;
        ImageView option2Image;
        ImageView option3Image;
        ImageView option4Image;
        ImageView option5Image;
        ImageView option6Image;
        ImageView option7Image;
        /**
         * Opened in onCreateDialog through the host activity, with the same name and mode as the
         * activity's own field.
         */
        private SharedPreferences prefs;

        /**
         * Applies a changed rotation choice. When the switch is on, it starts TsunagiService,
         * stops and restarts RotationService, and starts NotifiService. When it is off, it makes
         * sure both services are stopped. Each click handler calls it only after saving the new
         * "select_button" and the previous value in "tsunagi".
         */
        public void restartServices() {
            if (prefs.getBoolean("dousatyuu", true)) {
                try {
                    // TsunagiService is started before RotationService is restarted, while
                    // "tsunagi" holds the choice that was active before this tap.
                    getActivity().startService(new Intent(getActivity().getApplicationContext(), TsunagiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    // Stopping first makes the following startService create RotationService anew
                    // rather than only deliver another start command to a running instance.
                    getActivity().stopService(new Intent(getActivity().getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    getActivity().startService(new Intent(getActivity().getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            // This branch also runs when the switch is off, so a rotation change never leaves the
            // two services running in that state.
            if (!prefs.getBoolean("dousatyuu", true)) {
                try {
                    getActivity().stopService(new Intent(getActivity().getApplicationContext(), RotationService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                try {
                    getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }

        /**
         * Builds a plain Dialog instead of an AlertDialog and stores it in the static
         * rotationDialog so the activity can dismiss it. It marks the radio for the stored choice
         * and wires the eight rows.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            prefs = getActivity().getSharedPreferences("rotation", MODE_MULTI_PROCESS);
            // getActivity() must be non-null here, which holds while the fragment is attached
            // during onCreateDialog.
            rotationDialog = new Dialog(getActivity());
            // The title feature is requested before setContentView, as Window requires.
            // FLAG_FULLSCREEN hides the status bar while the dialog window has focus.
            rotationDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            rotationDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rotationDialog.setContentView(R.layout.dialog_rotation_select);
            // The ColorDrawable is fully transparent, so only the layout's own content is
            // drawn.
            rotationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // All lookups go through the dialog's own view tree, which exists only after
            // setContentView above.
            descriptionText = rotationDialog.findViewById(R.id.setsumei);
            option0Layout = rotationDialog.findViewById(R.id.select0);
            option1Layout = rotationDialog.findViewById(R.id.select1);
            option2Layout = rotationDialog.findViewById(R.id.select2);
            option3Layout = rotationDialog.findViewById(R.id.select3);
            option4Layout = rotationDialog.findViewById(R.id.select4);
            option5Layout = rotationDialog.findViewById(R.id.select5);
            option6Layout = rotationDialog.findViewById(R.id.select6);
            option7Layout = rotationDialog.findViewById(R.id.select7);
            option0Image = rotationDialog.findViewById(R.id.select0_img);
            option1Image = rotationDialog.findViewById(R.id.select1_img);
            option2Image = rotationDialog.findViewById(R.id.select2_img);
            option3Image = rotationDialog.findViewById(R.id.select3_img);
            option4Image = rotationDialog.findViewById(R.id.select4_img);
            option5Image = rotationDialog.findViewById(R.id.select5_img);
            option6Image = rotationDialog.findViewById(R.id.select6_img);
            option7Image = rotationDialog.findViewById(R.id.select7_img);

            // Both conditions must hold for per-app mode. Then the description row is shown and
            // the radio follows "homeapp_select_button", whose values 0 to 7 match the option
            // index one to one.
            if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                descriptionText.setVisibility(View.VISIBLE);
                // Each block below resets all eight radios, so exactly one is on. A stored value
                // outside 0 to 7 matches no block and leaves the layout's default images.
                if (prefs.getInt("homeapp_select_button", 2) == 0) {
                    option0Image.setImageResource(R.mipmap.radio_on);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 1) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 2) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option2Image.setImageResource(R.mipmap.radio_on);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 3) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 4) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 5) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 6) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("homeapp_select_button", 2) == 7) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                }
            } else {
                // The radio follows "select_button", whose stored values are not the option
                // indexes. Example: a stored 5 turns on option3 and a stored 9 turns on option7.
                // Values 1 and 3 have no block, so the layout's default radio images stay.
                descriptionText.setVisibility(View.GONE);
                // The fallback 2 would mark option1, the same option onCreate chooses for a first
                // install.
                if (prefs.getInt("select_button", 2) == 0) {
                    option0Image.setImageResource(R.mipmap.radio_on);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 2) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 4) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option2Image.setImageResource(R.mipmap.radio_on);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 5) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 6) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 7) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 8) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_off);
                }
                if (prefs.getInt("select_button", 2) == 9) {
                    option0Image.setImageResource(R.mipmap.radio_off);
                    option7Image.setImageResource(R.mipmap.radio_on);
                    option2Image.setImageResource(R.mipmap.radio_off);
                    option3Image.setImageResource(R.mipmap.radio_off);
                    option4Image.setImageResource(R.mipmap.radio_off);
                    option5Image.setImageResource(R.mipmap.radio_off);
                    option6Image.setImageResource(R.mipmap.radio_off);
                    option1Image.setImageResource(R.mipmap.radio_off);
                }
            }
            //項目をクリックした場合の処理,回転方向を変更している。
            option0Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While "kirikaetyuu" is true, taps save nothing and only close the dialog, so
                    // no new choice is written while a change is in progress.
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_on);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        // In this mode homeapp_select_button and the home app's own mode
                        // change, and the running services are not restarted.
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 0);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 0);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            // "tsunagi" receives the previous choice before "select_button" is
                            // overwritten, and both go out in one apply. Example: with 2 stored,
                            // tapping option0 leaves "tsunagi" at 2 and "select_button" at 0.
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 0);
                            editor.apply();
                            // The new value is already in memory because of apply, so
                            // restartServices starts the services with it in place.
                            restartServices();
                        }
                    }
                    try {
                        // The dialog closes after every tap, whether or not a choice was saved.
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 1 and normal mode stores 2 as
            // "select_button".
            option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 1);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 1);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 2);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 2 and normal mode stores 4.
            option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option2Image.setImageResource(R.mipmap.radio_on);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 2);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 2);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 4);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 3 and normal mode stores 5.
            option3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 3);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 3);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 5);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 4 and normal mode stores 6.
            option4Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 4);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 4);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 6);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 5 and normal mode stores 7.
            option5Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 5);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 5);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 7);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 6 and normal mode stores 8.
            option6Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 6);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 6);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 8);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same as option0, except that per-app mode stores 7 and normal mode stores 9, the
            // highest stored value.
            option7Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!prefs.getBoolean("kirikaetyuu", false)) {
                        option0Image.setImageResource(R.mipmap.radio_off);
                        option7Image.setImageResource(R.mipmap.radio_on);
                        option2Image.setImageResource(R.mipmap.radio_off);
                        option3Image.setImageResource(R.mipmap.radio_off);
                        option4Image.setImageResource(R.mipmap.radio_off);
                        option5Image.setImageResource(R.mipmap.radio_off);
                        option6Image.setImageResource(R.mipmap.radio_off);
                        option1Image.setImageResource(R.mipmap.radio_off);
                        if (prefs.getBoolean("per_app_rotation_auto_save", true) && prefs.getBoolean("app_betsu", false)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("homeapp_select_button", 7);
                            RotationUtils.putHomeAppMode(getActivity(), editor, 7);
                            editor.apply();
                        } else {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("tsunagi", prefs.getInt("select_button", 2));
                            editor.putInt("select_button", 9);
                            editor.apply();
                            restartServices();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // DialogFragment shows and owns this dialog. The static field is only a second
            // reference that the activity uses to dismiss it.
            return rotationDialog;
        }
    }


    //通知設定ダイアログ
    @SuppressLint("ValidFragment")
    public static class NotifiSelectDialog extends DialogFragment {

        /**
         * Three radio rows choose "notifi_pattern" 1 to 3. A priority row cycles "priority", and a
         * layout row toggles "notifi_layout" between 1 and 2. Each change restarts NotifiService
         * while the switch is on.
         */
        LinearLayout select1Layout;
        LinearLayout select2Layout;
        LinearLayout select3Layout;

        ImageView select1Image;
        ImageView select2Image;
        ImageView select3Image;
        LinearLayout line1Layout;
        LinearLayout priorityLayout;
        TextView priorityText;
        LinearLayout line2Layout;
        LinearLayout layoutToggleLayout;
        TextView layoutToggleText;
        private SharedPreferences prefs;

        /**
         * Built like the rotation dialog and published through the static notifiDialog for the
         * activity's dismiss calls. It first shows the stored values, then hides the rows that do
         * not apply to this Android version.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            prefs = getActivity().getSharedPreferences("rotation", MODE_MULTI_PROCESS);
            // Replaces any earlier instance in the static field, so the activity dismisses only
            // the dialog built most recently.
            notifiDialog = new Dialog(getActivity());
            notifiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            notifiDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            notifiDialog.setContentView(R.layout.dialog_notifi_select);
            notifiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            select1Layout = notifiDialog.findViewById(R.id.select1);
            select2Layout = notifiDialog.findViewById(R.id.select2);
            select3Layout = notifiDialog.findViewById(R.id.select3);
            select1Image = notifiDialog.findViewById(R.id.select1_img);
            select2Image = notifiDialog.findViewById(R.id.select2_img);
            select3Image = notifiDialog.findViewById(R.id.select3_img);
            line1Layout = notifiDialog.findViewById(R.id.line);
            priorityLayout = notifiDialog.findViewById(R.id.select4);
            priorityText = notifiDialog.findViewById(R.id.text4);
            line2Layout = notifiDialog.findViewById(R.id.line2);
            layoutToggleLayout = notifiDialog.findViewById(R.id.select5);
            layoutToggleText = notifiDialog.findViewById(R.id.text5);
            // Each block sets all three radios. A stored pattern outside 1 to 3 matches none,
            // leaving the layout's default images.
            if (prefs.getInt("notifi_pattern", 1) == 1) {
                select1Image.setImageResource(R.mipmap.radio_on);
                select2Image.setImageResource(R.mipmap.radio_off);
                select3Image.setImageResource(R.mipmap.radio_off);
            }
            if (prefs.getInt("notifi_pattern", 1) == 2) {
                select2Image.setImageResource(R.mipmap.radio_on);
                select1Image.setImageResource(R.mipmap.radio_off);
                select3Image.setImageResource(R.mipmap.radio_off);
            }
            if (prefs.getInt("notifi_pattern", 1) == 3) {
                select3Image.setImageResource(R.mipmap.radio_on);
                select2Image.setImageResource(R.mipmap.radio_off);
                select1Image.setImageResource(R.mipmap.radio_off);
            }
            // The priority label uses te94 for 1, te96 for 2 and te95 for 3. Other values leave
            // the layout's text.
            if (prefs.getInt("priority", 3) == 1) {
                priorityText.setText(R.string.te94);
            }
            if (prefs.getInt("priority", 3) == 2) {
                priorityText.setText(R.string.te96);
            }
            if (prefs.getInt("priority", 3) == 3) {
                priorityText.setText(R.string.te95);
            }
            // The label for the layout toggle shows te90001 for layout 1 and te90002 for layout 2.
            if (prefs.getInt("notifi_layout", 2) == 1) {
                layoutToggleText.setText(R.string.te90001);
            }
            if (prefs.getInt("notifi_layout", 2) == 2) {
                layoutToggleText.setText(R.string.te90002);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From Android O on, pattern 2 cannot be picked; onCreate also moves a stored 2
                // back to 1 there. The priority row stays visible only on these versions.
                select2Layout.setVisibility(View.GONE);
            } else {
                // Below O, the priority row and its divider are hidden, so "priority" can change
                // only on O and later.
                line1Layout.setVisibility(View.GONE);
                priorityLayout.setVisibility(View.GONE);
            }
            // Saves the pattern before the restart so the newly started NotifiService finds the
            // new value. When the switch is off, only the preference changes.
            select1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("notifi_pattern", 1);
                    editor.apply();
                    select1Image.setImageResource(R.mipmap.radio_on);
                    select2Image.setImageResource(R.mipmap.radio_off);
                    select3Image.setImageResource(R.mipmap.radio_off);
                    // Stopping and then starting creates NotifiService again rather than only
                    // sending another start command to a running instance.
                    if (prefs.getBoolean("dousatyuu", true)) {
                        try {
                            getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Reachable only below Android O, since this row is hidden on later versions.
            select2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("notifi_pattern", 2);
                    editor.apply();
                    select2Image.setImageResource(R.mipmap.radio_on);
                    select1Image.setImageResource(R.mipmap.radio_off);
                    select3Image.setImageResource(R.mipmap.radio_off);
                    if (prefs.getBoolean("dousatyuu", true)) {
                        try {
                            getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Same steps as pattern 1, storing 3.
            select3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("notifi_pattern", 3);
                    editor.apply();
                    select3Image.setImageResource(R.mipmap.radio_on);
                    select2Image.setImageResource(R.mipmap.radio_off);
                    select1Image.setImageResource(R.mipmap.radio_off);
                    if (prefs.getBoolean("dousatyuu", true)) {
                        try {
                            getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            // Cycles the priority on each tap, 3 to 1 to 2 to 3, without closing the dialog, so
            // the user can step through the values in place.
            priorityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The else-if chain matters: apply updates memory at once, so with three plain
                    // ifs a stored 1 would become 2, then 3, then 1 again in a single tap.
                    if (prefs.getInt("priority", 3) == 1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("priority", 2);
                        editor.apply();
                        priorityText.setText(R.string.te96);
                    } else if (prefs.getInt("priority", 3) == 2) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("priority", 3);
                        editor.apply();
                        priorityText.setText(R.string.te95);
                    } else if (prefs.getInt("priority", 3) == 3) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("priority", 1);
                        editor.apply();
                        priorityText.setText(R.string.te94);
                    }
                    // The restart runs on every tap, even when the stored value matched no branch
                    // and nothing changed.
                    if (prefs.getBoolean("dousatyuu", true)) {
                        try {
                            getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            });
            // Toggles the layout between 1 and 2 and keeps the dialog open. A value other than 1
            // or 2 is left unchanged, but the service is still restarted.
            layoutToggleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As with priority, the else-if keeps a stored 1 from becoming 2 and then
                    // immediately flipping back to 1 in one tap.
                    if (prefs.getInt("notifi_layout", 2) == 1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("notifi_layout", 2);
                        editor.apply();
                        layoutToggleText.setText(R.string.te90002);
                    } else if (prefs.getInt("notifi_layout", 2) == 2) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("notifi_layout", 1);
                        editor.apply();
                        layoutToggleText.setText(R.string.te90001);
                    }
                    if (prefs.getBoolean("dousatyuu", true)) {
                        try {
                            getActivity().stopService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), NotifiService.class));
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            });
            // Returned to DialogFragment, which shows it; the static field only lets the activity
            // dismiss it.
            return notifiDialog;
        }
    }


    //最初の設定,アプリごとの設定対象アプリ一覧を作成し、自動回転をOFFで設定
    public class AppListLoader extends AsyncTask<String, Void, String> {

        /**
         * Stores the activity passed in; the scanning work reads the outer activity's
         * packageManager, prefs and launcherApps fields directly.
         */
        private Main2Activity activity;

        /**
         * onCreate passes the activity itself, so this and the enclosing instance are the same
         * object.
         */
        public AppListLoader(Main2Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on AsyncTask's background thread, keeping the package query and the preference
            // writes off the UI thread.
            return loadLauncherApps(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the scan with the empty string that loadLauncherApps
            // returns.
            onAppsLoaded(result);
        }

        /**
         * Queries launcher activities and adds an integer key, named by the package, with value 0
         * for each package not yet in the file. Per-app values share this file with the settings
         * keys, so a package name equal to a settings key would be skipped.
         */
        protected String loadLauncherApps(String... searchKey) {
            try {
                // MAIN plus LAUNCHER selects the activities that appear in the home screen's app
                // list.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Uses the packageManager set in onCreate. If that field were null, the exception
                // would be caught below and the scan would simply stop.
                launcherApps = packageManager.queryIntentActivities(mainIntent, 0);
                if (launcherApps != null) {
                    for (ResolveInfo info : launcherApps) {
                        try {
                            String packageName = info.activityInfo.packageName;
                            // One package can own several launcher activities. Because apply
                            // updates memory at once, the second entry finds the key and is
                            // skipped.
                            if (!prefs.contains(packageName)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                // 0 is the starting per-app value for every package found, and a
                                // value already stored is never overwritten here.
                                editor.putInt(packageName, 0);
                                editor.apply();
                            }
                        } catch (OutOfMemoryError e) {
                            // An OutOfMemoryError on one entry is caught inside the loop, so the
                            // scan continues with the next package.
                            System.gc();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            // The result is always empty; the useful output is the preference writes.
            return "";
        }

        /**
         * Called from onPostExecute with an empty body, so the scan updates nothing on screen when
         * it ends.
         */
        protected void onAppsLoaded(String result) {

        }
    }


    /**
     * Explains the overlay permission. Its button opens the system page for this package with
     * request code 1, so Main2Activity.onActivityResult handles the return. It is shown only from
     * requestOverlayPermission, which returns earlier below Android M.
     */
    @SuppressLint("ValidFragment")
    public static class OverlayPermissionDialog extends DialogFragment {

        TextView okButton;

        private SharedPreferences prefs;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The same preferences file as the activity, opened through the host activity while
            // attached.
            prefs = getActivity().getSharedPreferences("rotation", MODE_MULTI_PROCESS);
            Dialog dlg = new Dialog(getActivity());
            // The same window setup as the other dialogs: no title, fullscreen flag and a
            // transparent background around the custom layout.
            dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dlg.setContentView(R.layout.dialog_overlay_permission2);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            try {
                okButton = dlg.findViewById(R.id.dialog_button2);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        try {
                            // The package: URI opens this app's own entry on the overlay settings
                            // page.
                            Intent overlayintent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
                            // Started through the activity, not the fragment, so the result
                            // reaches Main2Activity.onActivityResult with request code 1.
                            getActivity().startActivityForResult(overlayintent, 1);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            // The switch is shown on and "dousatyuu" stored true before the user
                            // has decided. If the permission is still missing, onResume and
                            // onActivityResult set both back to off.
                            dousaSwitch.setImageResource(R.mipmap.onswitch2);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("dousatyuu", true);
                            editor.apply();

                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                        try {
                            // The dialog closes whether or not the settings page could be opened.
                            dismiss();
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.getStackTrace();
            }
            // Returned even if the button lookup failed. The dialog is still shown, but without a
            // working button.
            return dlg;
        }
    }


}
