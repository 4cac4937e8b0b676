/*
 * Shows a settings screen whose rows share the app, open an in-app rating dialog, open a privacy
 * page, request a rating through RateHelper, or search the market app. onCreate first reads the
 * app name, preferences name and privacy URL from the launching Intent's extras. It then inflates
 * the layout, sets up the toolbar and binds each row to its handler. The click handlers read those
 * three fields, and the dialog gets the app and preferences names through fragment arguments
 * rather than by reading this activity.
 */
package jp.gartenia.android.my_rate_recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import myrate.Ids;
import myrate.Layouts;
import myrate.RateHelper;
import myrate.Strings;

public class MyRateSettingsActivity extends AppCompatActivity {

    /**
     * These three strings start empty and are overwritten in onCreate by getStringExtra, which
     * gives null for an extra the Intent does not carry.
     */
    String appName = "";
    String prefName = "";
    String privacyUrl = "";

    public LinearLayout shareLayout;
    public LinearLayout dialogLayout;
    public LinearLayout privacyLayout;
    public LinearLayout rateLayout;
    public LinearLayout moreAppsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent1 = getIntent();
            appName = intent1.getStringExtra("app_name");
            prefName = intent1.getStringExtra("pref_name");
            privacyUrl = intent1.getStringExtra("privacy_url");
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The layout must be set before the findViewById calls below, or they find no views and
        // binding the listeners fails.
        this.setContentView(Layouts.activitySettings);
        Toolbar toolbar =  findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(Strings.settingsTitle));

        shareLayout =  findViewById(Ids.shareLayout);
        dialogLayout =  findViewById(Ids.rateDialogLayout);
        privacyLayout =  findViewById(Ids.privacyLayout);
        rateLayout =  findViewById(Ids.rateLayout);
        moreAppsLayout =  findViewById(Ids.moreAppsLayout);

        shareLayout.setOnClickListener(
                v -> shareApp(v)
        );

        dialogLayout.setOnClickListener(
                v -> showRateDialog(v)
        );

        privacyLayout.setOnClickListener(
                v -> openPrivacyUrl(v)
        );

        rateLayout.setOnClickListener(
                v -> openRateMarket(v)
        );

        // Without an app for market URIs, startActivity throws ActivityNotFoundException, which is
        // caught so the tap does nothing.
        moreAppsLayout.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example Publisher")));
            } catch (android.content.ActivityNotFoundException anfe) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the toolbar's up arrow like the back button, and every item still goes on to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareApp(View v) {
        // Share App
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String sbody = appName +
                "\n" +
                "https://play.google.com/store/apps/details?id=" +
                getPackageName() +
                " \n";
        intent.putExtra(Intent.EXTRA_TEXT, sbody);
        startActivity(intent);
    }

    private void showRateDialog(View v) {
        try {
            // Passing the names as fragment arguments lets the dialog read them again when it is
            // recreated.
            final RateDialogSettings.RateDialogFragment dialog = new RateDialogSettings.RateDialogFragment();
            final Bundle arg = new Bundle();
            arg.putString("app_name", appName);
            arg.putString("pref_name", prefName);
            dialog.setArguments(arg);
            // The tag "dialog" lets the fragment manager find this instance later.
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void openRateMarket(View v) {
        // Hands the rating flow to RateHelper with both the application context and this activity,
        // plus the app name taken from the Intent.
        RateHelper.requestRating(getApplicationContext(), this, appName);
    }

    private void openPrivacyUrl(View v) {
        try {
            // Uri.parse throws on a null privacyUrl, and startActivity throws when nothing can
            // open the URI. Either exception is caught here, so the tap is ignored.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
            startActivity(browserIntent);
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
