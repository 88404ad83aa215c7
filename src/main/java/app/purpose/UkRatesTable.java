/*
 * Builds the UK rates table with three two-value rows, for automobile, motorcycle and bicycle, in
 * that order. All three come from the vehicle rates within the business values. Nothing is added
 * when the rates source is null.
 */
package app.purpose;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;
import com.cyronia.mileiq.service.api.types.RatesVehicles;

import app.units.UnitConversionsKt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

class UkRatesTable extends RatesTable {
  @Override
  public void populate(Rates rates) {
    // A new map on every call drops rows from any earlier call.
    rows = new LinkedHashMap<>();
    if (rates.getRatesSource() != null) {

      // The automobile row pairs the default slab with the server-defined slab, whatever the rates
      // source holds.
      RatesVehicles ratesVehicle = rates.getValues().getBusinessValues().getRatesVehicle();

      rows.put(R.string.premium_category_automobile,
              formatRates(ratesVehicle.getAutomobileRatesDefaultSlab(), ratesVehicle.getAutomobileServerDefinedRateSlab(), rates.getMetric()));

      rows.put(R.string.premium_category_labels_motorcycle,
                motorcycleRows(ratesVehicle, rates));

      rows.put(R.string.premium_category_labels_bicycle,
              bicycleRows(ratesVehicle, rates));
    }
  }

  /**
   * An empty rates source pairs the default slab with the server-defined slab; a non-empty one
   * repeats the default slab as the second value, so a default of 0.20 yields two equal amounts.
   */
  private List<String> bicycleRows(RatesVehicles ratesVehicle, Rates rates) {
    if (rates.getRatesSource().isEmpty()) {
      return formatRates(ratesVehicle.getBicycleRatesDefaultSlab(), ratesVehicle.getBicycleServerDefinedRateSlab(), rates.getMetric());
    } else {
      return formatRates(ratesVehicle.getBicycleRatesDefaultSlab(),
              ratesVehicle.getBicycleRatesDefaultSlab(), rates.getMetric());
    }
  }

  /**
   * Makes the same choice as bicycleRows, using the motorcycle slabs.
   */
  private List<String> motorcycleRows(RatesVehicles ratesVehicle, Rates rates) {
    if (rates.getRatesSource().isEmpty()) {
      return formatRates(ratesVehicle.getMotorCycleRatesDefaultSlab(), ratesVehicle.getMotorCycleServerDefinedRateSlab(), rates.getMetric());
    } else {
      return formatRates(ratesVehicle.getMotorCycleRatesDefaultSlab(),
              ratesVehicle.getMotorCycleRatesDefaultSlab(), rates.getMetric());
    }
  }

  /**
   * Only "mi", in any case, keeps per-mile amounts; any other metric converts both amounts per
   * kilometre before formatting, keeping the default-then-server order.
   */
  private List<String> formatRates(double ratesDefaultSlab, double serverDefinedRateSlab, String metric) {
    if (metric.equalsIgnoreCase("mi")) {
      return Arrays.asList(UnitConversionsKt.formatAmount(ratesDefaultSlab), UnitConversionsKt.formatAmount(serverDefinedRateSlab));
    } else {
      return Arrays.asList(UnitConversionsKt.formatAmount(UnitConversionsKt.toPerKilometer(ratesDefaultSlab)), UnitConversionsKt.formatAmount(UnitConversionsKt.toPerKilometer(serverDefinedRateSlab)));
    }
  }

}
