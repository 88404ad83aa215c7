/*
 * Base class for per-country rates tables. Each table maps a label string resource id to a list of
 * formatted amounts. create picks the subclass from the locale country and the Canada setting,
 * then fills it, so getRows returns null on a table that populate has not yet run on.
 */
package app.purpose;

import android.content.Context;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

public abstract class RatesTable {
  /**
   * Package-private so that each subclass can assign a fresh map in populate.
   */
  Map<Integer,List<String>> rows;

  /**
   * Makes the same country choice as create. Canada applies only when the setting allows it, and
   * the rates name country_ca_nw gets its own title. A Canadian locale with the setting off falls
   * through to the UK check and then to the US title.
   */
  public static int getTitleResId(Context context, Locale locale) {
    if (locale.getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()) && SettingsManager.getInstance().shouldShowCanadaRates(context)) {
      if (UserManager.getInstance().getRatesName().equals("country_ca_nw")) {
        return R.string.premium_category_title_canadian_ontario;
      } else {
        return R.string.premium_category_title_canadian;
      }
    } else if (locale.getCountry().equalsIgnoreCase(Locale.UK.getCountry())) {
      return R.string.premium_category_title_uk;
    } else {
      return R.string.premium_category_title_us;
    }
  }

  /**
   * Example: locale en_GB gives a UkRatesTable, while fr_CA with Canada rates turned off gives a
   * DefaultRatesTable.
   */
  public static RatesTable create(Context context, Rates rates, Locale locale) {
    RatesTable ratesTable;
    if (locale.getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()) && SettingsManager.getInstance().shouldShowCanadaRates(context)) {
      ratesTable = new CanadaRatesTable();
    } else if (locale.getCountry().equalsIgnoreCase(Locale.UK.getCountry())) {
      ratesTable = new UkRatesTable();
    } else {
      ratesTable = new DefaultRatesTable();
    }
    ratesTable.populate(rates);
    return ratesTable;
  }
  public abstract void populate(Rates rates);

  public Map<Integer, List<String>> getRows() {
    return rows;
  }
}
