/*
 * UK rates presentation. It always shows the no-rates message, and in the details it reuses the
 * Canadian cents format strings with a fixed rate of "10". The label is built with the UK
 * description string, the country code and the unit.
 */
package app.rates;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

class UkRatesHelper extends RatesHelper {
    @Override
    public void setRateMessage(String ratesName, TextView messageTxt) {
        // ratesName is ignored here, unlike the Canadian variant.
        if(SettingsManager.getInstance().shouldShowDashboardDiscoveryV2(messageTxt.getContext())) {
            messageTxt.setText(R.string.no_rates_message_v2);
            Utilities.addLinks(messageTxt, messageTxt.getContext().getString(R.string.dashboard_rates_link), "appweb://", "rates");
        } else {
            messageTxt.setText(R.string.no_rates_message);
        }
    }


    @Override
    public void setRateDetails(TextView rateDetailsHeader, TextView rateDetailsLabel, TextView rateDetailsDescription, Context context, String currentDistanceUnit) {
        rateDetailsHeader.setText(R.string.rate_detail_description_uk);

        // The label is made visible because this variant fills it, while the default variant never
        // touches it.
        rateDetailsLabel.setVisibility(View.VISIBLE);

        String distanceUnit = currentDistanceUnit.equalsIgnoreCase("mi") ? context.getString(R.string.unit_mile_plural) : context.getString(R.string.unit_km_plural);
        // This equals getRateAmount and fills the same cents format strings that the Canadian
        // variant uses with "5".
        String rate = "10";
        String description = context.getString(R.string.canadian_cents_rates, rate, distanceUnit);
        rateDetailsLabel.setText(description);
        rateDetailsDescription.setText(context.getString(R.string.canadian_cents_rates_expanded,rate, distanceUnit));
    }

    @Override
    public String getRateAmount() {
        return "10";
    }

    @Override
    public String buildRatesLabel(Context context, String currentDistanceUnit) {
        return context.getString(R.string.ratesDescriptionUk, UserManager.getInstance().getCountryCode(context), currentDistanceUnit);
    }
}
