/*
 * Lists the home app, every launcher app except camera apps, and a lock-screen pseudo-entry, and
 * lets the user give each one of eight integer modes that are stored in SharedPreferences under
 * its package name. onCreate opens the prefs and finds the views, then loadAppsInBackground runs
 * loadApps on a worker thread, which builds the entries and the adapter and posts updateListView
 * back to the main thread to show them. Tapping a row runs selectItem, which copies the entry into
 * the selected* fields and opens showModeDialog. A mode click in that dialog writes the new mode,
 * adjusts the "selected_app" counter, and swaps the row in place through refreshSelectedItem.
 */
package jp.gartenia.android.rotationcontrolpro.rotation2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.rotation.listeners.AppEntry;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.gms.dynamite.strings.DynamiteStrings;
import com.google.android.gms.measurement.sdk.api.keys.KeyConstants;
import com.google.android.material.bottomappbar.messages.BottomAppBarMessages;
import com.google.firebase.sessions.strings.SessionStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.gartenia.android.rotationcontrolpro.R;

public class AppListActivity extends AppCompatActivity {
    /**
     * Resolved in loadApps for the current home launcher; null when its ApplicationInfo lookup
     * fails, in which case the label falls back to "(unknown)".
     */
    ApplicationInfo homeAppInfo;

    /**
     * Icon of the row last tapped, copied by selectItem and shown in the mode dialog's header.
     */
    Drawable selectedIcon;

    private SharedPreferences prefs = null;
    /**
     * Raw list of AppEntry objects that loadApps fills and then passes to the AppAdapter
     * constructor, so it becomes the list the adapter reads from.
     */
    List entries = null;
    private AppAdapter adapter = null;

    /**
     * Packages that answer the image-capture intent; loadApps rebuilds this list on every load and
     * skips these packages in the launcher list.
     */
    public ArrayList excludedPackages;

    PackageManager packageManager;

    ListView listView = null;
    /**
     * Scratch slot for the icon of the entry being built in loadApps.
     */
    Drawable tempIcon = null;
    ImageView closeButton;
    ProgressBarCircularIndeterminate progressBar = null;
    TextView emptyView;
    /**
     * Number of entries with a non-zero mode found by loadApps; it is also the index where a
     * mode-0 lock-screen entry is inserted, and updateListView saves it as "selected_app".
     */
    int selectedCount = 0;

    /**
     * Package key of the row being edited; selectItem overwrites it before any mode dialog opens,
     * and the selectModeN handlers use it as the prefs key.
     */
    String selectedPackage = SessionStrings.testPackage;

    /**
     * Mode of the row being edited; showModeDialog uses it to check a radio button, and the
     * selectModeN handlers compare against it before they replace it.
     */
    int selectedMode = 0;

    /**
     * The dialog opened most recently, kept so the mode handlers and dismissDialog can close it.
     */
    AlertDialog dialog;

    List<ResolveInfo> resolvedApps;

    /**
     * The count is reset here because loadApps only increments it.
     */
    private void loadAppsInBackground() {
        selectedCount = 0;
        // Created on the calling thread, which is the main thread when this runs from onCreate, so
        // work posted to it from loadApps reaches the views there.
        final Handler handler = new Handler();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadApps(handler));
        // shutdown lets the one submitted task finish and then ends the worker thread, so each
        // load uses its own short-lived executor.
        executor.shutdown();
    }

    /**
     * Runs on the worker thread. Entries whose stored mode is non-zero are inserted at index 0, so
     * they end up ahead of the mode-0 entries and in reverse of the order in which they were met.
     * Worked case: home app mode 0, then sorted apps A mode 2, B mode 0, C mode 1 gives [home],
     * [A, home], [A, home, B], [C, A, home, B]. selectedCount is then 2, and a mode-0 lock screen
     * goes in at index 2, giving [C, A, lock, home, B].
     */
    private void loadApps(Handler handler) {
        try {
            entries = new ArrayList<AppEntry>();
            try {
                PackageManager pm = getPackageManager();
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // MATCH_DEFAULT_ONLY limits the match to the activity that would actually handle
                // the home intent.
                ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    String homeAppPackageName = resolveInfo.activityInfo.packageName;
                    try {
                        homeAppInfo = pm.getApplicationInfo(homeAppPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        homeAppInfo = null;
                    }
                    // The label comes from the ApplicationInfo when there is one and otherwise
                    // falls back to the placeholder text.
                    String homeAppName = (homeAppInfo != null ? pm.getApplicationLabel(homeAppInfo) : "(unknown)").toString();
                    tempIcon = null;
                    // The String overload throws NameNotFoundException for an unknown package; the
                    // outer catch then drops the home entry, and the launcher list is still built.
                    tempIcon = getPackageManager().getApplicationIcon(homeAppPackageName);
                    // A package seen for the first time is written as mode 0, so later reads and
                    // the dialog handlers always find a key for it.
                    if (!prefs.contains(homeAppPackageName)) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt(homeAppPackageName, 0);
                        edit.apply();
                        entries.add(new AppEntry(tempIcon, homeAppName, 0, homeAppPackageName));
                    } else {
                        // Mode 0 entries are appended in order; any other stored mode counts as
                        // selected and moves the entry to the front.
                        if (prefs.getInt(homeAppPackageName, 0) == 0) {
                            entries.add(new AppEntry(tempIcon, homeAppName, 0, homeAppPackageName));
                        } else {
                            selectedCount++;
                            entries.add(0, new AppEntry(tempIcon, homeAppName, prefs.getInt(homeAppPackageName, 0), homeAppPackageName));
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }

            try {
                excludedPackages = null;
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }

            // Each image-capture activity adds its package, so a package with several such
            // activities appears more than once; contains below still matches it.
            excludedPackages = new ArrayList<String>();
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : infoList) {
                final String packageName = info.activityInfo.packageName;
                excludedPackages.add(packageName);
            }

            // MAIN plus LAUNCHER selects the activities shown in the app drawer. Each matching
            // activity gets its own row, so a package with two launcher activities gives two rows
            // that share one prefs key.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resolvedApps = packageManager.queryIntentActivities(mainIntent, 0);
            // Sorting by display label happens before the front insertions, so mode-0 entries stay
            // alphabetical among themselves.
            resolvedApps.sort(new ResolveInfo.DisplayNameComparator(packageManager));
            if (resolvedApps != null) {
                for (ResolveInfo resolveInfo : resolvedApps) {
                    try {
                        String packageName = resolveInfo.activityInfo.packageName;
                        // 除外パッケージリストに含まれている場合はスキップ
                        if (excludedPackages.contains(packageName)) {
                            continue;
                        }
                        tempIcon = null;
                        tempIcon = resolveInfo.loadIcon(packageManager);
                        // Same first-seen, mode-0 and selected handling as the home app, applied
                        // to each launcher entry.
                        if (!prefs.contains(packageName)) {
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putInt(packageName, 0);
                            edit.apply();
                            entries.add(new AppEntry(tempIcon, resolveInfo.loadLabel(packageManager).toString(), 0, resolveInfo.activityInfo.packageName));
                        } else {
                            if (prefs.getInt(packageName, 0) == 0) {
                                entries.add(new AppEntry(tempIcon, resolveInfo.loadLabel(packageManager).toString(), prefs.getInt(packageName, 0), resolveInfo.activityInfo.packageName));
                            } else {
                                selectedCount++;
                                entries.add(0, new AppEntry(tempIcon, resolveInfo.loadLabel(packageManager).toString(), prefs.getInt(packageName, 0), resolveInfo.activityInfo.packageName));
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }

            // The lock-screen row uses the fixed key "lock_screen" as its package name. Its stored
            // mode is read with a default of 0 but never written here when it is missing.
            try {
                if (prefs.getInt("lock_screen", 0) == 0) {
                    tempIcon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_lock_lock, null);
                    // Inserting at selectedCount places a mode-0 lock screen right after all
                    // selected entries. Inserting at 0 in the other branch puts a selected lock
                    // screen first.
                    entries.add(selectedCount, new AppEntry(tempIcon, getString(R.string.lock_screen), prefs.getInt("lock_screen", 0), "lock_screen"));
                } else {
                    selectedCount++;
                    tempIcon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_lock_lock, null);
                    entries.add(0, new AppEntry(tempIcon, getString(R.string.lock_screen), prefs.getInt("lock_screen", 0), "lock_screen"));
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
            // The adapter is built on the worker thread but is only attached to the ListView
            // later, on the main thread, in updateListView.
            adapter = new AppAdapter(getApplicationContext(), entries);
        } catch (
                Exception ignored) {
            ignored.getStackTrace();
        }
        // This is posted even when the outer try failed, so the progress bar is still hidden and
        // updateListView attaches whatever adapter holds at that point.
        handler.post(() -> updateListView());
    }

    /**
     * The View argument is ignored; it only lets the method serve as a click-listener target.
     */
    private void closeActivity(View v) {
        finish();
    }

    /**
     * Static entry point that forwards to the private closeActivity, so code outside the class can
     * trigger it with an instance.
     */
    public static void invokeCloseActivity(AppListActivity activity, View v) {
        activity.closeActivity(v);
    }

    public static void invokeDismissDialog(AppListActivity activity, View v) {
        activity.dismissDialog(v);
    }

    /**
     * Runs loadApps on the caller's thread, unlike loadAppsInBackground, and then posts
     * updateListView to the given handler.
     */
    public static void invokeLoadApps(AppListActivity activity, Handler handler) {
        activity.loadApps(handler);
    }

    public static void invokeUpdateListView(AppListActivity activity) {
        activity.updateListView();
    }

    /**
     * Inner class, so selectItem and the constructor reach the activity's selected* fields, prefs
     * and showModeDialog directly.
     */
    public class AppAdapter extends ArrayAdapter {
        Context context;
        LayoutInflater inflater = null;
        ViewHolder holder;

        public AppAdapter(Context context, List entries) {
            // Resource id 0 is passed because getView inflates its own row layout and never relies
            // on ArrayAdapter's default view.
            super(context, 0, entries);
            this.context = context;
            // This reopens the activity's prefs on the file named by DynamiteStrings.rotationKey,
            // the same "rotation" file that loadApps used, which updateListView and the selectModeN
            // handlers then read and write.
            prefs = getSharedPreferences(DynamiteStrings.rotationKey, Context.MODE_PRIVATE);
            try {
                // If this lookup throws, inflater stays null; getView's first inflate then fails
                // inside its catch, and the second inflate at its end throws to the caller.
                inflater = (LayoutInflater) context.getSystemService(BottomAppBarMessages.layoutInflaterService);
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
        }

        /**
         * Row widgets cached in a view's tag so recycled rows skip findViewById.
         */
        static class ViewHolder {
            RelativeLayout rowLayout;
            ImageView appIcon;
            TextView labelView;
            ImageView modeIcon;
        }

        public static void invokeSelectItem(AppAdapter adapter, AppEntry entry, View v) {
            adapter.selectItem(entry, v);
        }

        /**
         * Fields are set before showModeDialog because the dialog reads selectedMode and
         * selectedIcon while it builds, and its handlers later read selectedPackage.
         */
        private void selectItem(AppEntry entry, View v) {
            selectedMode = entry.mode;
            selectedPackage = entry.packageName;
            try {
                selectedIcon = entry.icon;
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
            try {
                showModeDialog();
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            try {
                // A null convertView means there is no recycled row, so a new one is inflated and
                // its ViewHolder is stored as its tag; otherwise the cached holder is reused.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.appelement, parent, false);
                    holder = new ViewHolder();
                    holder.rowLayout = convertView.findViewById(R.id.list_element);
                    holder.appIcon = convertView.findViewById(R.id.imageView1);
                    holder.labelView = convertView.findViewById(R.id.textRowTextView1);
                    holder.modeIcon = convertView.findViewById(R.id.imageView2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                AppEntry entry = (AppEntry) this.getItem(position);
                if (entry != null) {
                    holder.appIcon.setImageDrawable(entry.icon);
                    holder.labelView.setText(entry.label);
                    // Mode 0 hides the indicator but keeps its space (INVISIBLE, not GONE), so
                    // labels stay aligned across rows.
                    if (entry.mode == 0) {
                        holder.modeIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.modeIcon.setVisibility(View.VISIBLE);
                    }
                    // Modes 1 to 7 each pick one indicator drawable; these ids match the eight
                    // radio choices in showModeDialog.
                    if (entry.mode == 1) {
                        holder.modeIcon.setImageResource(R.drawable.ic_logout_landscape);
                    }
                    if (entry.mode == 2) {
                        holder.modeIcon.setImageResource(R.drawable.ic_logout_180);
                    }
                    if (entry.mode == 3) {
                        holder.modeIcon.setImageResource(R.drawable.ic_logout_portrait);
                    }
                    if (entry.mode == 4) {
                        holder.modeIcon.setImageResource(R.drawable.ic_align_horizontal_right_outline);
                    }
                    if (entry.mode == 5) {
                        holder.modeIcon.setImageResource(R.drawable.ic_align_horizontal_left_outline);
                    }
                    if (entry.mode == 6) {
                        holder.modeIcon.setImageResource(R.drawable.ic_dpad_portrait);
                    }
                    if (entry.mode == 7) {
                        holder.modeIcon.setImageResource(R.drawable.ic_dpad_landscape);
                    }
                    // The listener is set on every bind, replacing the old one, so a recycled row
                    // always opens the entry now at this position.
                    holder.rowLayout.setOnClickListener(v -> selectItem(entry, v));
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
            // Reached only if the first inflate failed inside the try; inflating again gives a
            // non-null return for the @NonNull contract, or throws.
            if (convertView == null) {
                return inflater.inflate(R.layout.appelement, parent, false);
            }
            return convertView;
        }
    }

    /**
     * Runs on the main thread through the handler from loadApps. It stores the count from the load
     * as the baseline that the selectModeN handlers later raise or lower.
     */
    private void updateListView() {
        try {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("selected_app", selectedCount);
            edit.apply();
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }
    }

    /**
     * Builds a new dialog each time it is called. The radio buttons start from selectedMode, and
     * each row's click handler receives all eight buttons so it can uncheck the others itself,
     * rather than relying on a RadioGroup.
     */
    private void showModeDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final View header = LayoutInflater.from(this).inflate(R.layout.dialog_header, null);
        TextView headerTextView = header.findViewById(R.id.message);
        ImageView headerLogoView = header.findViewById(R.id.logo);
        headerTextView.setText(getString(R.string.mode_select));
        LinearLayout modeLayout0 = view.findViewById(R.id.mode0);
        LinearLayout modeLayout1 = view.findViewById(R.id.mode1);
        LinearLayout modeLayout2 = view.findViewById(R.id.mode2);
        LinearLayout modeLayout3 = view.findViewById(R.id.mode3);
        LinearLayout modeLayout4 = view.findViewById(R.id.mode4);
        LinearLayout modeLayout5 = view.findViewById(R.id.mode5);
        LinearLayout modeLayout6 = view.findViewById(R.id.mode6);
        LinearLayout modeLayout7 = view.findViewById(R.id.mode7);
        RadioButton modeRadioButton0 = view.findViewById(R.id.mode_radio0);
        RadioButton modeRadioButton1 = view.findViewById(R.id.mode_radio1);
        RadioButton modeRadioButton2 = view.findViewById(R.id.mode_radio2);
        RadioButton modeRadioButton3 = view.findViewById(R.id.mode_radio3);
        RadioButton modeRadioButton4 = view.findViewById(R.id.mode_radio4);
        RadioButton modeRadioButton5 = view.findViewById(R.id.mode_radio5);
        RadioButton modeRadioButton6 = view.findViewById(R.id.mode_radio6);
        RadioButton modeRadioButton7 = view.findViewById(R.id.mode_radio7);

        LinearLayout searchButtonFrame = view.findViewById(R.id.search_button_frame);
        // This frame only closes the dialog and writes nothing.
        searchButtonFrame.setOnClickListener(v -> dismissDialog(v));

        try {
            headerLogoView.setImageDrawable(selectedIcon);
        } catch (Exception ignored) {
            ignored.getStackTrace();
        }

        // Exactly one button is checked for modes 0 to 7; any other value runs none of these
        // blocks.
        if (selectedMode == 0) {
            modeRadioButton0.setChecked(true);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 1) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(true);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 2) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(true);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 3) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(true);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 4) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(true);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 5) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(true);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 6) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(true);
            modeRadioButton7.setChecked(false);
        }
        if (selectedMode == 7) {
            modeRadioButton0.setChecked(false);
            modeRadioButton1.setChecked(false);
            modeRadioButton2.setChecked(false);
            modeRadioButton3.setChecked(false);
            modeRadioButton4.setChecked(false);
            modeRadioButton5.setChecked(false);
            modeRadioButton6.setChecked(false);
            modeRadioButton7.setChecked(true);
        }

        modeLayout0.setOnClickListener(v -> selectMode0(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout1.setOnClickListener(v -> selectMode1(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout2.setOnClickListener(v -> selectMode2(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout3.setOnClickListener(v -> selectMode3(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout4.setOnClickListener(v -> selectMode4(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout5.setOnClickListener(v -> selectMode5(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout7.setOnClickListener(v -> selectMode7(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));
        modeLayout6.setOnClickListener(v -> selectMode6(modeRadioButton0, modeRadioButton1, modeRadioButton2, modeRadioButton3, modeRadioButton4, modeRadioButton5, modeRadioButton6, modeRadioButton7, v));

        // Kept in the field so the handlers created above can dismiss this instance.
        dialog = new AlertDialog.Builder(this, R.style.MyDialog).setView(view).setCustomTitle(header).create();

        dialog.show();
    }

    /**
     * Writes mode 0 for selectedPackage. The counter drops only when the entry was selected
     * before. Worked case: counter 3, entry going from mode 2 to 0 gives 2; choosing 0 again
     * leaves it at 2.
     */
    private void selectMode0(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(true);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 0);
        if (selectedMode != 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) - 1);
        }
        editor.apply();
        // selectedMode is updated before refreshSelectedItem because that method builds the
        // replacement entry from it.
        selectedMode = 0;
        refreshSelectedItem();
        // Dismissing last means the dialog stays open if the prefs or list update above throws.
        dialog.dismiss();
    }

    /**
     * Modes 1 to 7 raise the counter only when leaving mode 0. Worked case: counter 2, going from
     * 0 to 1 gives 3; switching that entry from 1 to 5 later keeps it at 3.
     */
    private void selectMode1(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(true);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 1);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 1;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Same steps as selectMode1 with mode 2: check its button, store the mode, raise the counter
     * only from 0, refresh the row and close the dialog.
     */
    private void selectMode2(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(true);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 2);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 2;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Same steps as selectMode1 with mode 3.
     */
    private void selectMode3(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(true);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 3);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 3;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Same steps as selectMode1 with mode 4.
     */
    private void selectMode4(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(true);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 4);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 4;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Same steps as selectMode1 with mode 5.
     */
    private void selectMode5(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(true);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 5);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 5;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Same steps as selectMode1 with mode 6.
     */
    private void selectMode6(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(true);
        modeRadioButton7.setChecked(false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 6);
        if (selectedMode == 0) {
            editor.putInt("selected_app", prefs.getInt("selected_app", 0) + 1);
        }
        editor.apply();
        selectedMode = 6;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * Stores mode 7; when leaving mode 0 it reads and increments the counter under
     * KeyConstants.selectedAppKey.
     */
    private void selectMode7(RadioButton modeRadioButton0, RadioButton modeRadioButton1, RadioButton modeRadioButton2, RadioButton modeRadioButton3, RadioButton modeRadioButton4, RadioButton modeRadioButton5, RadioButton modeRadioButton6, RadioButton modeRadioButton7, View v) {
        modeRadioButton0.setChecked(false);
        modeRadioButton1.setChecked(false);
        modeRadioButton2.setChecked(false);
        modeRadioButton3.setChecked(false);
        modeRadioButton4.setChecked(false);
        modeRadioButton5.setChecked(false);
        modeRadioButton6.setChecked(false);
        modeRadioButton7.setChecked(true);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(selectedPackage, 7);
        if (selectedMode == 0) {
            editor.putInt(KeyConstants.selectedAppKey, prefs.getInt(KeyConstants.selectedAppKey, 0) + 1);
        }
        editor.apply();
        selectedMode = 7;
        refreshSelectedItem();
        dialog.dismiss();
    }

    /**
     * The View argument is ignored; it only gives the method the shape of a click handler.
     */
    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * Inserting the updated entry at i pushes the old one to i + 1, and that one is removed, so
     * the row keeps its place and only its mode changes. Reordering selected rows to the top
     * happens only on the next load. An index past the end throws and is swallowed by the catch.
     */
    public void refreshSelectedItem() {
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                AppEntry item = (AppEntry) adapter.getItem(i);
                if (item != null && selectedPackage.equals(item.packageName)) {
                    adapter.insert(new AppEntry(item.icon, item.label, selectedMode, selectedPackage), i);
                    if (adapter.getItem(i + 1) != null) {
                        adapter.remove((AppEntry) adapter.getItem(i + 1));
                    }
                }
            } catch (Exception ignored) {
                ignored.getStackTrace();
            }
        }
        // Makes the ListView rebind its rows so the new mode indicator appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the close animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is opened before anything else because loadApps, the adapter and the mode handlers
        // all read it.
        prefs = getSharedPreferences("rotation", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ex_list);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(v -> closeActivity(v));
        listView = findViewById(R.id.list);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.empty);
        // Assigned before loading starts because loadApps queries activities through this field.
        packageManager = getPackageManager();
        // The list view, progress bar and empty view are all found above this call, since
        // updateListView touches them once the load finishes.
        loadAppsInBackground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
