/*
 * Builds RatesTable from rates JSON parsed by the app's Gson and checks the formatted strings in
 * each category's row, keyed by the category's string resource. In the UK case, each vehicle's row
 * has two entries: its base rate and its _slab_2 rate. In the US case, with km units, each
 * category gets a single entry.
 */
package app.purpose;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.Rates;
import com.cyronia.mileiq.torrorio.util.GsonProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mileage rates table: the value of a mile (or a kilometre) of a drive for each category, and
 * the UK's two slabs (the rate up to the yearly threshold and the rate beyond it).
 */
@RunWith(RobolectricTestRunner.class)
public class RatesTableTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Rates rates(String json) {
        return GsonProvider.getGson().fromJson(json, Rates.class);
    }

    @Test
    public void ukTableShowsBothSlabsOfEachVehicle() {
        Rates uk = rates("{\"units\":\"mi\",\"source\":\"\",\"values\":{\"business\":{\"vehicle\":"
                + "{\"automobile\":0.45,\"automobile_slab_2\":0.25,\"motorcycle\":0.24,\"motorcycle_slab_2\":0.24,"
                + "\"bicycle\":0.2,\"bicycle_slab_2\":0.2}}}}");

        RatesTable table = RatesTable.create(context, uk, Locale.UK);

        assertEquals(Arrays.asList("0.45", "0.25"), table.getRows().get(R.string.premium_category_automobile));
        // 0.2 is shown with two decimals as 0.20.
        assertEquals(Arrays.asList("0.20", "0.20"), table.getRows().get(R.string.premium_category_labels_bicycle));
    }

    @Test
    public void defaultTableGivesOneValuePerCategoryPerKilometreWhenTheUnitIsKm() {
        // Because the unit is km, 0.655 becomes 0.407, which is 0.655 divided by 1.609 kilometres
        // per mile. Charity's 0.14 likewise becomes 0.087.
        Rates us = rates("{\"units\":\"km\",\"values\":{\"business\":{\"default\":0.655},"
                + "\"personal\":{\"default\":0.22,\"medical\":0.22,\"moving\":0.22,\"charity\":0.14}}}");

        RatesTable table = RatesTable.create(context, us, Locale.US);

        assertEquals(Collections.singletonList("0.407"), table.getRows().get(R.string.premium_category_business));
        assertEquals(Collections.singletonList("0.087"), table.getRows().get(R.string.premium_category_charity));
    }
}
