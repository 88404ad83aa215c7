/*
 * Fallback rates presentation, used for any locale that is neither UK nor Canada with the Canada
 * setting on. It always shows the no-rates message, and it shows an IRS header and description
 * with no separate label and no fixed rate amount.
 */
package app.rates;

import android.content.Context;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

class DefaultRatesHelper extends RatesHelper {

    @Override
    public void setRateMessage(String ratesName, TextView messageTxt) {
        // ratesName is ignored, so the same no-rates message appears whatever the user's rates
        // name is.
        if(SettingsManager.getInstance().shouldShowDashboardDiscoveryV2(messageTxt.getContext())) {
            messageTxt.setText(R.string.no_rates_message_v2);
            Utilities.addLinks(messageTxt, messageTxt.getContext().getString(R.string.dashboard_rates_link), "appweb://", "rates");
        } else {
            messageTxt.setText(R.string.no_rates_message);
        }
    }

    @Override
    public void setRateDetails(TextView rateDetailsHeader, TextView rateDetailsLabel, TextView rateDetailsDescription, Context context, String currentDistanceUnit) {
        rateDetailsHeader.setText(R.string.irs_mileage_rates_header);

        // Only "mi" (ignoring case) gives the mile plural, and every other unit gives kilometres.
        String distanceUnit = currentDistanceUnit.equalsIgnoreCase("mi") ? context.getString(R.string.unit_mile_plural) : context.getString(R.string.unit_km_plural);
        rateDetailsDescription.setText(context.getString(R.string.irs_mileage_rates_description, distanceUnit));
    }

    @Override
    public String getRateAmount() {
        // Null means this variant has no fixed rate, so callers must handle a null amount.
        return null;
    }

    @Override
    public String buildRatesLabel(Context context, String currentDistanceUnit) {
        return context.getString(R.string.ratesDescription, UserManager.getInstance().getCountryCode(context), currentDistanceUnit);
    }
}
