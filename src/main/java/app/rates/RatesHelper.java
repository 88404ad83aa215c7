/*
 * Base class for country-specific rates text. The create factory picks the subclass from the
 * locale's country. setRatesText shows either a no-rate message or the label that the subclass
 * builds.
 */
package app.rates;

import android.content.Context;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import java.util.Locale;

import app.analytics2.SettingsManager;

public abstract class RatesHelper {

    public static RatesHelper create(Context context, Locale locale) {
        // Canada needs both the country match and the setting. For example, a CA locale with
        // shouldShowCanadaRates false falls through to DefaultRatesHelper, because its country
        // never matches the UK check.
        if (locale.getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()) && SettingsManager.getInstance().shouldShowCanadaRates(context)) {
            return new CanadaRatesHelper();
        }
        if (locale.getCountry().equalsIgnoreCase(Locale.UK.getCountry())) {
            return new UkRatesHelper();
        }
        return new DefaultRatesHelper();
    }

    abstract public void setRateMessage(String ratesName, TextView messageTxt);

    abstract public void setRateDetails(TextView rateDetailsHeader,
                                        TextView rateDetailsLabel,
                                        TextView rateDetailsDescription,
                                        Context context,
                                        String currentDistanceUnit);

    /**
     * The distance unit decides the outcome. Null leaves ratesTxt unchanged, an empty unit means
     * no rate is available, and any other value uses the subclass label.
     */
    public void setRatesText(Context context, String currentDistanceUnit, TextView ratesTxt) {

            if (currentDistanceUnit != null) {
                if (currentDistanceUnit.isEmpty()) {
                    if(SettingsManager.getInstance().shouldShowDashboardDiscoveryV2(ratesTxt.getContext())) {
                        ratesTxt.setText(context.getString(R.string.rates_dashboard_V2_no_rate_message));
                        // This "customRates" host is routed by DashboardIntentRouter to the custom
                        // rates page.
                        Utilities.addLinks(ratesTxt, ratesTxt.getContext().getString(R.string.rates_dashboard_V2_custom_rates), "appweb://", "customRates");
                    } else {
                        ratesTxt.setText(context.getString(R.string.rates_not_available));
                    }
                } else {
                    // This is the only step that varies by subclass, since each one formats its
                    // own label string with the country code and unit.
                    String rateText = buildRatesLabel(context,currentDistanceUnit);
                    ratesTxt.setText(rateText);
                }
            }
    }

    abstract public String getRateAmount();

    abstract public String buildRatesLabel(Context context, String currentDistanceUnit);
}
