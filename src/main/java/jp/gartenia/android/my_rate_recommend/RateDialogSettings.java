/*
 * Shows a full-screen rating dialog with a transparent background. Its later and no-thanks buttons
 * only close it, while its rate button stores two flags in shared preferences and opens the app's
 * market page. onCreateDialog copies the app and preferences names from the fragment arguments
 * into the outer class's static fields, opens the preferences file named by prefName, and then
 * binds the three buttons. saveAndOpenMarket uses the prefs set there, so it depends on
 * onCreateDialog having run first.
 */
package jp.gartenia.android.my_rate_recommend;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import myrate.Ids;
import myrate.Layouts;

public abstract class RateDialogSettings {

    /**
     * These are static, so every dialog instance shares them, and each onCreateDialog overwrites
     * them with its own arguments.
     */
    static String appName = "";
    static String prefName = "";

    @SuppressLint("ValidFragment")
    public static class RateDialogFragment extends DialogFragment {

        private SharedPreferences prefs;
        AppCompatTextView laterButton;
        AppCompatTextView noThanksButton;
        AppCompatTextView rateButton;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final Dialog dialog = new Dialog(getActivity());
            // Window features must be requested before setContentView adds content, so this call
            // has to stay above it.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(Layouts.rateDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Stretches the window over the whole screen; with the transparent background only the
            // layout's own views show.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                // getArguments is null when the fragment was shown without setArguments. The
                // exception that follows is caught and the earlier static values stay.
                appName = getArguments().getString("app_name");
                prefName = getArguments().getString("pref_name");
            } catch (Exception e) {
                e.getStackTrace();
            }

            // The caller chooses the file name through the arguments, so the flags written on
            // rating go into the file the caller named.
            prefs = getActivity().getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);

            laterButton = dialog.findViewById(Ids.laterButton);
            noThanksButton = dialog.findViewById(Ids.noThanksButton);
            laterButton.setOnClickListener(
                    v -> closeLater(dialog, v)
            );
            noThanksButton.setOnClickListener(
                    v -> closeNoThanks(dialog, v)
            );

            rateButton = dialog.findViewById(Ids.rateButton);
            rateButton.setOnClickListener(
                    v -> saveAndOpenMarket(v)
            );

            return dialog;

        }

        /**
         * Both close buttons only dismiss the dialog and write nothing to the preferences.
         */
        private static void closeLater(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private static void closeNoThanks(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private void saveAndOpenMarket(View v) {

            // 評価フラグON
            SharedPreferences.Editor editor = prefs.edit();
            // Both keys are set to true together before the market opens, and apply saves them in
            // the background without blocking the tap.
            editor.putBoolean("rate_zumi", true);
            editor.putBoolean("rate_zumi2", true);
            editor.apply();

            try {
                //Google Playストアを開く
                final Uri uri = Uri.parse("market://details?id=" + RateDialogFragment.this.getActivity().getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the market page in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
