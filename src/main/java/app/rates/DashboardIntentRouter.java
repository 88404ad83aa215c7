package app.rates;

import android.content.Context;
import android.content.Intent;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.WebViewActivity;

import app.logging.Logger2;

public class DashboardIntentRouter {

    public void routeIntent(Context context, Intent intent) {
        Intent newIntent = null;

        // An intent with no data URI is ignored and starts nothing.
        if (intent.getData() != null) {
            switch (intent.getData().getHost()) {
                case "rates":
                    newIntent = WebViewActivity.createIntent(context, "rates", R.string.rates, "RatesFooter");
                    break;
                case "customRates":
                    newIntent = WebViewActivity.createIntent(context, "customRates", R.string.custom_rates, "RatesCustom");
                    break;
                case "drives":
                    newIntent = WebViewActivity.createIntent(context, "drives", R.string.generic_drives, "AllClassified");
                    break;
                case "ViewAllMonths":
                    newIntent = WebViewActivity.createIntent(context, "ViewAllMonths", R.string.generic_drives, "AllMonth");
                    break;
                case "refer":
                    newIntent = WebViewActivity.createIntent(context, "refer", R.string.refer_friend, "Referral");
                    break;
                case "bottomBarDrives":
                    newIntent = WebViewActivity.createIntent(context, "bottomBarDrives", R.string.generic_drives, "BottomBar");
                    break;
                case "syleDorDrives":
                    newIntent = WebViewActivity.createIntent(context, "syleDorDrives", R.string.generic_drives, "SyleDor");
                    break;
                // An unknown host is only logged, so newIntent stays null and no activity is
                // started.
                default:
                    Logger2.log("DashboardIntentController.startDashboardIntent Unhandled Intent found. Intent %s", intent.getData().getHost());
                    break;
            }
            // newIntent is null only after the default branch, so every matched host opens its
            // page.
            if (newIntent != null) {
                context.startActivity(newIntent);
            }
        }
    }
}
