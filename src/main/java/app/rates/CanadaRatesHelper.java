/*
 * Fills the rates text views for Canadian users. The message depends on the ratesName argument,
 * the rates name held by UserManager and the dashboard-discovery setting. The details show a fixed
 * "5" rate in the user's distance unit, and the label is built from the country code.
 */
package app.rates;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

class CanadaRatesHelper extends RatesHelper {
    @Override
    public void setRateMessage(String ratesName, TextView messageTxt) {
        // A null ratesName leaves messageTxt untouched, while an empty name means there are no
        // rates and shows the no-rates message.
        if (ratesName != null) {
            if (ratesName.isEmpty()) {
                if(SettingsManager.getInstance().shouldShowDashboardDiscoveryV2(messageTxt.getContext())) {
                    messageTxt.setText(R.string.no_rates_message_v2);
                    Utilities.addLinks(messageTxt, messageTxt.getContext().getString(R.string.dashboard_rates_link), "appweb://", "rates");
                } else {
                    messageTxt.setText(R.string.no_rates_message);
                }
            } else {
                // This reads UserManager's stored rates name, not the ratesName argument. Only an
                // exact "country_ca_nw" match selects the first message, and any other non-empty
                // name falls to the second.
                if (UserManager.getInstance().getRatesName().equals("country_ca_nw")) {
                    messageTxt.setText(R.string.canada_rate_minus_0_21_message);
                } else {
                    messageTxt.setText(R.string.canada_rate_minus_0_20_message);
                }

                // The link is added only when the discovery setting is on, and it comes after
                // setText so it applies to the message just chosen.
                if(SettingsManager.getInstance().shouldShowDashboardDiscoveryV2(messageTxt.getContext())) {
                    Utilities.addLinks(messageTxt, messageTxt.getContext().getString(R.string.dashboard_rates_link), "appweb://", "rates");
                }
            }
        }
    }

    @Override
    public void setRateDetails(TextView rateDetailsHeader, TextView rateDetailsLabel, TextView rateDetailsDescription, Context context, String currentDistanceUnit) {
        rateDetailsHeader.setText(R.string.canadian_cents_rates_header);

        rateDetailsLabel.setVisibility(View.VISIBLE);

        // The unit is compared ignoring case, so "MI" also gives miles, and any other value, such
        // as "km", gives kilometres. currentDistanceUnit must not be null here.
        String distanceUnit = currentDistanceUnit.equalsIgnoreCase("mi") ? context.getString(R.string.unit_mile_plural) : context.getString(R.string.unit_km_plural);
        // This matches getRateAmount, and both the label and the expanded description are
        // formatted with it.
        String rate = "5";
        String description = context.getString(R.string.canadian_cents_rates, rate, distanceUnit);
        rateDetailsLabel.setText(description);
        rateDetailsDescription.setText(context.getString(R.string.canadian_cents_rates_expanded,rate, distanceUnit));
    }

    @Override
    public String getRateAmount() {
        return "5";
    }

    @Override
    public String buildRatesLabel(Context context, String currentDistanceUnit) {
        return context.getString(R.string.ratesDescriptionCanada, UserManager.getInstance().getCountryCode(context), currentDistanceUnit);
    }
}
