/*
 * Builds the Canadian rates table: at most one business row holding two formatted amounts, the
 * default rate and then the slab rate. The row's label depends on the user's rates name, but only
 * when the rates source is present and non-empty.
 */
package app.purpose;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;
import com.cyronia.mileiq.service.api.types.RatesBusiness;

import app.analytics2.UserManager;
import app.units.UnitConversionsKt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

class CanadaRatesTable extends RatesTable {
  @Override
  public void populate(Rates rates) {
    // A new map on every call drops earlier rows, and a null rates source leaves the table empty.
    rows = new LinkedHashMap<>();
    if (rates.getRatesSource() != null) {
      int label = R.string.premium_category_business;
      if (!rates.getRatesSource().isEmpty()) {
        // Only the exact name country_ca_nw switches the label; an empty rates source or any other
        // name keeps the default business label.
        if (UserManager.getInstance().getRatesName().equals("country_ca_nw")) {
          label = R.string.premium_category_business_northwest_territory;
        } else if (UserManager.getInstance().getRatesName().equals("country_ca")) {
          // Plain Canadian rates keep the default business label
          label = R.string.premium_category_business;
        }
      }

      RatesBusiness businessValues = rates.getValues().getBusinessValues();
      rows.put(label, formatBusinessRates(businessValues.getBusinessDefaultRate(), businessValues.getBusinessSlab(), rates.getMetric()));
    }
  }

  private List<String> formatBusinessRates(double businessDefaultRate, double businessSlab, String metric) {
    // Only "mi", in any case, keeps per-mile amounts; any other metric converts both amounts per
    // kilometre before formatting, keeping the default-then-slab order.
    if (metric.equalsIgnoreCase("mi")) {
      return Arrays.asList(UnitConversionsKt.formatAmount(businessDefaultRate), UnitConversionsKt.formatAmount(businessSlab));
    } else {
      return Arrays.asList(UnitConversionsKt.formatAmount(UnitConversionsKt.toPerKilometer(businessDefaultRate)),
              UnitConversionsKt.formatAmount(UnitConversionsKt.toPerKilometer(businessSlab)));
    }
  }
}
