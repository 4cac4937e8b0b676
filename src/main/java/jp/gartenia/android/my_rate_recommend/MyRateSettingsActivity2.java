/*
 * Shows a smaller settings screen with only privacy, rating and more-apps rows. As in the fuller
 * settings activity, onCreate reads the app name, preferences name and privacy URL from the Intent
 * extras, inflates its own layout and wires each row to a handler. prefName is read but no handler
 * here uses it.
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

import com.google.android.gms.common.internal.constants.messages.MessageConstants;
import com.google.android.gms.measurement.sdk.api.keys.KeyConstants;

import myrate.Ids;
import myrate.Layouts;
import myrate.RateHelper;
import myrate.Strings;

public class MyRateSettingsActivity2 extends AppCompatActivity {

    /**
     * These start from KeyConstants.emptyValue and are replaced in onCreate by the Intent extras,
     * which are null when absent.
     */
    String appName = KeyConstants.emptyValue;
    String prefName = KeyConstants.emptyValue;
    String privacyUrl = KeyConstants.emptyValue;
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
        // This screen's own layout must be inflated before the findViewById calls, which look up
        // its row views.
        this.setContentView(Layouts.activitySettings2);
        Toolbar toolbar =  findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(Strings.settingsTitle));

        privacyLayout =  findViewById(Ids.privacyLayout);
        rateLayout =  findViewById(Ids.rateLayout);
        moreAppsLayout =  findViewById(Ids.moreAppsLayout);

        privacyLayout.setOnClickListener(
                v -> openPrivacyUrl(v)
        );

        rateLayout.setOnClickListener(
                v -> rateApp(v)
        );

        moreAppsLayout.setOnClickListener(v -> {
            try {
                // The search URI comes from MessageConstants; if no app handles it,
                // ActivityNotFoundException is caught and the tap does nothing.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(MessageConstants.marketSearchUri)));
            } catch (android.content.ActivityNotFoundException anfe) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button, and the item still passes to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void rateApp(View v) {
        // Makes the same RateHelper call as the other settings screen, using appName from the
        // launching Intent.
        RateHelper.requestRating(getApplicationContext(), this, appName);
    }

    private void openPrivacyUrl(View v) {
        try {
            // A null privacyUrl or a missing browser raises an exception that is caught here, so
            // the tap is ignored.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
            startActivity(browserIntent);
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
