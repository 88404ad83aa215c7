/*
 * Builds the default rates table with five single-value rows: business, medical, charity, moving
 * and personal rates, each formatted for the rates' metric. The row keys are string resource ids.
 */
package app.purpose;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;
import com.cyronia.mileiq.service.api.types.RatesBusiness;
import com.cyronia.mileiq.service.api.types.RatesPersonal;

import app.units.UnitConversionsKt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

class DefaultRatesTable extends RatesTable {
  @Override
  public void populate(Rates rates) {
    // LinkedHashMap keeps rows in the order they are put, which is the order getRows iterates in.
    rows = new LinkedHashMap<>();
    RatesPersonal ratesPersonal = rates.getValues().getPersonalValue();
    RatesBusiness ratesBusiness = rates.getValues().getBusinessValues();
    String metric = rates.getMetric();

    rows.put(R.string.premium_category_business, formatRate(ratesBusiness.getBusinessDefaultRate(), metric));
    rows.put(R.string.premium_category_medical_and_moving, formatRate(ratesPersonal.getMedicalRate(), metric));
    rows.put(R.string.premium_category_charity, formatRate(ratesPersonal.getCharityRate(), metric));
    // The moving rate needs its own label id, because a put under an id already used would replace
    // that earlier row.
    rows.put(R.string.premium_category_medical_and_moving_for_labels, formatRate(ratesPersonal.getMovingRate(), metric));
    rows.put(R.string.premium_category_personal, formatRate(ratesPersonal.getPersonalDefaultRate(), metric));
  }

  private List<String> formatRate(double rate, String metric) {
    // Only "mi", in any case, keeps the rate per mile; any other metric, such as "km", converts it
    // per kilometre before formatting.
    if (metric.equalsIgnoreCase("mi")) {
      return Collections.singletonList(UnitConversionsKt.formatAmount(rate));
    } else {
      return Collections.singletonList(UnitConversionsKt.formatAmount(UnitConversionsKt.toPerKilometer(rate)));
    }
  }

}
