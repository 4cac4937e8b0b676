/*
 * Lists every launcher app plus one lock-screen entry and lets the user pick a rotation mode from
 * 0 to 7 for each one. Each mode is stored in the "rotation" preferences under the package name,
 * and "selected_app" counts the entries whose mode is not 0. The list is built on a single
 * background thread, and showList is then posted back to the main thread through a Handler.
 * Tapping a row copies its package, mode and icon into the selected* fields and opens the dialog.
 * Each dialog option saves the mode, adjusts the counter, updates that row through
 * refreshSelectedItem and closes the dialog. A broadcast receiver closes the screen when system
 * dialogs are dismissed.
 */
package jp.gartenia.android.rotationcontrolpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.rotation.listeners.AppEntry;

public class AppListActivity extends AppCompatActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    CloseSystemDialogsReceiver closeReceiver = null;
    private SharedPreferences prefs = null;
    /**
     * Filled on the loader thread; entries with a nonzero mode come first, then the lock-screen
     * entry if its mode is 0, then the rest in label order.
     */
    List<AppEntry> appList = null;
    private AppListAdapter adapter = null;
    ListView listView = null;
    ImageView backButton;
    /**
     * Scratch field reused for each entry's icon while loading; it is not tied to any one row
     * afterwards.
     */
    Drawable loadedIcon = null;
    ProgressBarCircularIndeterminate progressBar = null;
    TextView emptyText;
    PackageManager packageManager;
    List<ResolveInfo> resolveInfos;
    AlertDialog dialog;
    /**
     * Number of entries with a nonzero mode found by the last load. It is also the index where a
     * mode-0 lock-screen entry is inserted, and showList writes it to "selected_app".
     */
    int pinnedCount = 0;
    /**
     * Preference key of the row last tapped, either a package name or "lock_screen". It keeps the
     * placeholder "test" until a row is tapped, and every select* method writes the mode under
     * this key.
     */
    String selectedPackage = "test";
    /**
     * Mode of the tapped row, from 0 to 7. The select* methods compare it with 0 to decide whether
     * "selected_app" changes, then overwrite it.
     */
    int selectedMode = 0;
    Drawable selectedIcon;

    /**
     * Resets the counter, then runs loadInstalledApps off the main thread. The no-argument Handler
     * binds to the calling thread's Looper, so showList runs on the UI thread when called from
     * onCreate.
     */
    private void startLoading() {
        pinnedCount = 0;
        final Handler handler = new Handler();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadInstalledApps(handler));
        // shutdown only stops new tasks; the queued load still runs to completion and the thread
        // then ends.
        executor.shutdown();
    }

    /**
     * Saves mode 6 for the tapped row. Like the other nonzero select* methods, it raises
     * "selected_app" only when the row was at 0. Example: count 2 and mode 0 gives 3 after this; a
     * later change to mode 3 leaves it at 3.
     */
    private void selectPortraitReverse(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(true);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 6);
        if (selectedMode == 0) {
            // Leaving mode 0 adds one pinned entry. A change between two nonzero modes keeps the
            // count.
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        // Must be set before refreshSelectedItem, which builds the replacement entry from this
        // field.
        selectedMode = 6;
        refreshSelectedItem();
        // Closes the dialog that showSelectDialog stored in the field.
        dialog.dismiss();
    }

    /**
     * Saves mode 7 for the tapped row, with the same counter rule as the other nonzero modes.
     */
    private void selectPortraitSensor(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(true);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 7);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 7;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Click handler for the dialog's close row; it saves nothing.
     */
    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Saves mode 0 for the tapped row. It is the only option that lowers "selected_app". Example:
     * a row at mode 5 with count 3 drops the count to 2; choosing default again on a row already
     * at 0 leaves it at 2.
     */
    private void selectDefault(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(true);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 0);
        if (selectedMode != 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) - 1);
        }
        edit.apply();
        selectedMode = 0;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Saves mode 1 for the tapped row; the counter rises only from mode 0.
     */
    private void selectAuto(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(true);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 1);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 1;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Saves mode 2 for the tapped row; the counter rises only from mode 0.
     */
    private void selectLandscape(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(true);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 2);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 2;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Saves mode 3 for the tapped row; the counter rises only from mode 0.
     */
    private void selectLandscapeReverse(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(true);
        select4.setChecked(false);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 3);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 3;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Saves mode 4 for the tapped row; the counter rises only from mode 0.
     */
    private void selectLandscapeSensor(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(true);
        select5.setChecked(false);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 4);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 4;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Saves mode 5 for the tapped row; the counter rises only from mode 0.
     */
    private void selectPortrait(RadioButton select0, RadioButton select1, RadioButton select2, RadioButton select3, RadioButton select4, RadioButton select5, RadioButton select6, RadioButton select7, View view) {
        select0.setChecked(false);
        select1.setChecked(false);
        select2.setChecked(false);
        select3.setChecked(false);
        select4.setChecked(false);
        select5.setChecked(true);
        select6.setChecked(false);
        select7.setChecked(false);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(selectedPackage, 5);
        if (selectedMode == 0) {
            edit.putInt("selected_app", this.prefs.getInt("selected_app", 0) + 1);
        }
        edit.apply();
        selectedMode = 5;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Runs on the main thread after loading. It replaces the stored "selected_app" with the count
     * just taken from the list, so the stored counter is rebuilt on each load.
     */
    private void showList() {
        try {
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putInt("selected_app", pinnedCount);
            edit.apply();
            // GONE, so the spinner and the text take no space once the list is shown.
            this.progressBar.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.GONE);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs on the executor thread. It queries activities that answer MAIN/LAUNCHER, sorts them by
     * display label and builds one AppEntry each, then posts showList to the main thread.
     */
    private void loadInstalledApps(final Handler handler) {
        try {
            this.appList = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            this.resolveInfos = this.packageManager.queryIntentActivities(intent, 0);
            // DisplayNameComparator orders the entries by the label PackageManager reports for
            // each activity.
            Collections.sort(this.resolveInfos, new ResolveInfo.DisplayNameComparator(this.packageManager));
            if (this.resolveInfos != null) {
                for (ResolveInfo resolveInfo : this.resolveInfos) {
                    try {
                        String packageName = resolveInfo.activityInfo.packageName;
                        this.loadedIcon = null;
                        this.loadedIcon = resolveInfo.loadIcon(this.packageManager);
                        // A package seen for the first time gets mode 0 stored, so it has a key
                        // from then on, and it is added at the end.
                        if (!this.prefs.contains(packageName)) {
                            SharedPreferences.Editor edit = this.prefs.edit();
                            edit.putInt(packageName, 0);
                            edit.apply();
                            this.appList.add(new AppEntry(this.loadedIcon, resolveInfo.loadLabel(this.packageManager).toString(), 0, resolveInfo.activityInfo.packageName));
                        } else if (this.prefs.getInt(packageName, 0) != 0) {
                            pinnedCount++;
                            this.appList.add(0, new AppEntry(this.loadedIcon, resolveInfo.loadLabel(this.packageManager).toString(), this.prefs.getInt(packageName, 0), resolveInfo.activityInfo.packageName));
                        } else {
                            this.appList.add(new AppEntry(this.loadedIcon, resolveInfo.loadLabel(this.packageManager).toString(), this.prefs.getInt(packageName, 0), resolveInfo.activityInfo.packageName));
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    } catch (Exception e2) {
                        e2.getStackTrace();
                    }
                }
            }
            try {
                // The lock-screen entry uses the key "lock_screen". At mode 0 it goes right after
                // the pinned entries; for example, with pinnedCount 2 it lands at index 2.
                // Otherwise it goes to the top and counts as pinned.
                if (this.prefs.getInt("lock_screen", 0) == 0) {
                    this.loadedIcon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock2_v, null);
                    this.appList.add(pinnedCount, new AppEntry(this.loadedIcon, this.getString(R.string.new4), this.prefs.getInt("lock_screen", 0), "lock_screen"));
                } else {
                    pinnedCount++;
                    this.loadedIcon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock2_v, null);
                    this.appList.add(0, new AppEntry(this.loadedIcon, this.getString(R.string.new4), this.prefs.getInt("lock_screen", 0), "lock_screen"));
                }
            } catch (Exception e2) {
                e2.getStackTrace();
            }
            // Built here but attached to the ListView only in showList on the main thread.
            this.adapter = new AppListAdapter(this.getApplicationContext(), this.appList);
        } catch (Exception e2) {
            e2.getStackTrace();
        }
        // Posted even if loading threw, so showList still runs.
        handler.post(this::showList);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the mode dialog for the row held in the selected* fields. Rows select0 to select7 map
     * to modes 0 to 7. Only the button matching selectedMode starts checked, and each row's click
     * calls the method that saves its mode.
     */
    void showSelectDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LayoutInflater inflater2 = LayoutInflater.from(this);
        // Inflated with a null parent; the AlertDialog then hosts it through setView.
        View v = inflater.inflate(R.layout.dialog_rotation_select_applist_new, null);
        View titleView = inflater2.inflate(R.layout.dialog_custom_title, null);
        TextView textView = titleView.findViewById(R.id.title);
        ImageView img = titleView.findViewById(R.id.select_imgview);
        textView.setText(this.getString(R.string.te12));
        LinearLayout linearLayout = v.findViewById(R.id.select0);
        LinearLayout linearLayout2 = v.findViewById(R.id.select1);
        LinearLayout linearLayout3 = v.findViewById(R.id.select2);
        LinearLayout linearLayout4 = v.findViewById(R.id.select3);
        LinearLayout linearLayout5 = v.findViewById(R.id.select4);
        LinearLayout linearLayout6 = v.findViewById(R.id.select5);
        LinearLayout linearLayout7 = v.findViewById(R.id.select6);
        LinearLayout linearLayout8 = v.findViewById(R.id.select7);
        RadioButton select0 = v.findViewById(R.id.select0_img);
        RadioButton select1 = v.findViewById(R.id.select1_img);
        RadioButton select2 = v.findViewById(R.id.select2_img);
        RadioButton select3 = v.findViewById(R.id.select3_img);
        RadioButton select4 = v.findViewById(R.id.select4_img);
        RadioButton select5 = v.findViewById(R.id.select5_img);
        RadioButton select6 = v.findViewById(R.id.select6_img);
        RadioButton select7 = v.findViewById(R.id.select7_img);
        LinearLayout linearLayout9 = v.findViewById(R.id.close);
        linearLayout9.setOnClickListener(this::dismissDialog);
        // Shows the tapped app's icon in the custom title.
        try {
            img.setImageDrawable(selectedIcon);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // A mode outside 0 to 7 matches no block and leaves every button in its layout default.
        if (selectedMode == 0) {
            select0.setChecked(true);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 1) {
            select0.setChecked(false);
            select1.setChecked(true);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 2) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(true);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 3) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(true);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 4) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(true);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 5) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(true);
            select6.setChecked(false);
            select7.setChecked(false);
        }
        if (selectedMode == 6) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(true);
            select7.setChecked(false);
        }
        if (selectedMode == 7) {
            select0.setChecked(false);
            select1.setChecked(false);
            select2.setChecked(false);
            select3.setChecked(false);
            select4.setChecked(false);
            select5.setChecked(false);
            select6.setChecked(false);
            select7.setChecked(true);
        }
        // Each lambda captures the same eight buttons, so the chosen method can uncheck the others
        // before saving.
        linearLayout.setOnClickListener((View w2) -> selectDefault(select0, select1, select2, select3, select4, select5, select6, select7, w2));
        linearLayout2.setOnClickListener((View w) -> selectAuto(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout3.setOnClickListener((View w) -> selectLandscape(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout4.setOnClickListener((View w) -> selectLandscapeReverse(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout5.setOnClickListener((View w) -> selectLandscapeSensor(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout6.setOnClickListener((View w) -> selectPortrait(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout7.setOnClickListener((View w) -> selectPortraitReverse(select0, select1, select2, select3, select4, select5, select6, select7, w));
        linearLayout8.setOnClickListener((View w) -> selectPortraitSensor(select0, select1, select2, select3, select4, select5, select6, select7, w));
        // Stored in the field so the select* methods and dismissDialog can close it.
        dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setView(v)
                .setCustomTitle(titleView)
                .create();
        dialog.show();
    }

    /**
     * Turns off the exit animation. This applies to the back button, the receiver and any other
     * call to finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Finds every entry whose key equals selectedPackage and rebuilds it with selectedMode,
     * keeping its icon and label. The row stays where it is; it moves into the pinned block only
     * on the next load.
     */
    public void refreshSelectedItem() {
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                if (selectedPackage.equals(adapter.getItem(i).packageName)) {
                    Drawable icon = adapter.getItem(i).icon;
                    String label = adapter.getItem(i).label;
                    // Replaces the matching entry in place. The new AppEntry goes in at i and
                    // pushes the old one to i + 1, which is then removed, so order and length stay
                    // the same.
                    adapter.insert(new AppEntry(icon, label, selectedMode, selectedPackage), i);
                    adapter.remove(adapter.getItem(i + 1));
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        // Redraws the visible rows so the rotation icon matches the new mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the theme flag before super.onCreate so the night mode is set before the layout is
     * inflated.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // MODE_MULTI_PROCESS opens the same "rotation" file that the adapter also reads.
        prefs = getSharedPreferences("rotation", MODE_MULTI_PROCESS);
        if (prefs.getBoolean("app_theme_light", true)) {
            try {
                // Light status bar icons need API 23; light navigation bar icons also need API 26,
                // hence the nested check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            //アプリテーマ
            try {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list_activity);
        this.backButton = findViewById(R.id.back_img);
        this.backButton.setOnClickListener(this::onBackClick);
        this.listView = findViewById(R.id.listView);
        this.progressBar = findViewById(R.id.progressBar1);
        this.emptyText = findViewById(R.id.text1);
        this.packageManager = this.getPackageManager();
        // Runs after the views are looked up, because showList later uses listView, progressBar
        // and emptyText. The Handler is created here on the main thread.
        this.startLoading();
        // Register a receiver that finishes this screen when system dialogs are closed
        try {
            this.closeReceiver = new CloseSystemDialogsReceiver();
            IntentFilter hideDialogFilter = new IntentFilter();
            hideDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            this.registerReceiver(this.closeReceiver, hideDialogFilter);
        } catch (Exception e2) {
            e2.getStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e2) {
            e2.getStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Finishes the activity on ACTION_CLOSE_SYSTEM_DIALOGS
    public class CloseSystemDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Draws AppEntry rows and sends taps back to the activity's dialog. The row layout follows the
     * same light-theme flag the activity checks.
     */
    public class AppListAdapter extends ArrayAdapter<AppEntry> {
        private final SharedPreferences prefs;

        {
            // Runs in an instance initializer so the field is set before the constructor body
            // runs.
            prefs = AppListActivity.this.getSharedPreferences("rotation", MODE_MULTI_PROCESS);
        }

        LayoutInflater inflater = null;
        /**
         * Shared across calls; it holds the holder of the row most recently bound.
         */
        ViewHolder holder;

        public AppListAdapter(Context context, List<AppEntry> appList) {
            super(context, 0, appList);
            try{this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }catch(Exception e){e.getStackTrace();}
        }

        /**
         * Copies the row's state into the activity fields that showSelectDialog and the select*
         * methods depend on, then opens the dialog.
         */
        private void onItemSelected(AppEntry item, View v) {
            selectedMode = item.mode;
            selectedPackage = item.packageName;
            try {
                selectedIcon = item.icon;
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                showSelectDialog();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (convertView == null) {
                    if (prefs.getBoolean("app_theme_light", true)) {
                        view = this.inflater.inflate(R.layout.custom_layout2, parent, false);
                    } else {
                        view = this.inflater.inflate(R.layout.custom_layout2_night, parent, false);
                    }
                    this.holder = new ViewHolder();
                    this.holder.container = view.findViewById(R.id.set);
                    this.holder.appIcon = view.findViewById(R.id.image);
                    this.holder.labelText = view.findViewById(R.id.text10);
                    this.holder.rotationIcon = view.findViewById(R.id.image_rotation);
                    view.setTag(this.holder);
                } else {
                    this.holder = (ViewHolder) convertView.getTag();
                }
                AppEntry item = getItem(position);
                this.holder.appIcon.setImageDrawable(item.icon);
                this.holder.labelText.setText(item.label);
                if (item.mode == 0) {
                    // INVISIBLE, so the rotation icon keeps its space in the row for apps
                    // with mode 0.
                    this.holder.rotationIcon.setVisibility(View.INVISIBLE);
                } else {
                    this.holder.rotationIcon.setVisibility(View.VISIBLE);
                }
                // Modes 1 to 7 each pick their own notification icon; mode 0 shows none.
                if (item.mode == 1) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_auto2);
                }
                if (item.mode == 2) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_land2);
                }
                if (item.mode == 3) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_land5_r2);
                }
                if (item.mode == 4) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_land5_s2);
                }
                if (item.mode == 5) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_port2);
                }
                if (item.mode == 6) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_port5_r2);
                }
                if (item.mode == 7) {
                    this.holder.rotationIcon.setImageResource(R.mipmap.notifi_port5_s2);
                }
                // Rebound on every call so a recycled row opens the dialog for the item now shown,
                // not for the one it showed before.
                this.holder.container.setOnClickListener(v -> onItemSelected(item, v));
            } catch (Exception e) {
                e.getStackTrace();
            }
            return view;
        }

        /**
         * Caches the four child views so that findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            ImageView rotationIcon;
            ImageView appIcon;
            TextView labelText;
            RelativeLayout container;
        }
    }
}
