/*
 * Shows one row per territory from a map of territory string resource ids to lists of rate
 * strings. The constructor copies the map's keys into an array, which fixes the order of
 * positions. Each bind turns the key into a display name and shows one rate or two, depending on
 * the user's country and a Canada setting.
 */
package app.ui.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.purpose.RatesTable;
import app.purpose.ui.DetailViewHolder;

import com.cyronia.mileiq.activities.MileageRatesActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MileageRatesAdapter extends RecyclerView.Adapter<DetailViewHolder> {

    private Context context;
    private Map<Integer, List<String>> ratesByTerritory;
    private String rateUnit;
    private Integer[] dataArray;

    public MileageRatesAdapter(MileageRatesActivity context, Map<Integer, List<String>> mileageRatesMap, String rateUnit) {
        ratesByTerritory = mileageRatesMap;
        // Position n maps to the n-th key in the order iterated here, and the array is not rebuilt
        // afterwards.
        dataArray = ratesByTerritory.keySet().toArray(new Integer[ratesByTerritory.size()]);
        this.rateUnit = rateUnit;
        this.context = context;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(parent, rateUnit, RatesTable.getTitleResId(parent.getContext(), UserManager.getInstance().getLocale()));
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        int territoryStringId = dataArray[position];
        List<String> territoryRates = ratesByTerritory.get(territoryStringId);

        String territoryString = context.getResources().getString(territoryStringId);

        // UK users always see both rates, Canadian users see both only when shouldShowCanadaRates
        // allows it, and all other users get null for the second rate.
        if(UserManager.getInstance().isCountry(Locale.UK)) {
            holder.bind(getRateAt(0, territoryRates), getRateAt(1, territoryRates), territoryString);
        }else if(UserManager.getInstance().isCountry(Locale.CANADA)
                && SettingsManager.getInstance().shouldShowCanadaRates(context)) {
            holder.bind(getRateAt(0, territoryRates), getRateAt(1, territoryRates), territoryString);
        } else {
            holder.bind(getRateAt(0, territoryRates), null, territoryString);
        }
    }

    private String getRateAt(int index, List<String> list) {
        // Guards against both a missing list and a short one. Example: a list with one rate gives
        // that rate for index 0 and null for index 1.
        if (list != null &&
                index >= 0 && index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return ratesByTerritory.size();
    }
}
