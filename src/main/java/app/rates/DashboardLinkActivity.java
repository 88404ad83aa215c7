/*
 * A pass-through activity whose whole life is onCreate: the intent that launched it goes to a
 * fresh router, then the activity closes itself.
 */
package app.rates;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the dashboard links in the app's texts (mileiqweb:// and appweb://, e.g. the mileage
 * rates message and the month list) and hands them to DashboardIntentRouter, which opens the
 * named dashboard page; it shows nothing itself and finishes at once.
 */
public class DashboardLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DashboardIntentRouter().routeIntent(this, getIntent());
        finish();
    }
}
