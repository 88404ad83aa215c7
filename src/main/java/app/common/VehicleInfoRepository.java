/*
 * Loads a JSON array of make entries from an app asset on a background Bolts task and caches three
 * things: the raw array, the makes in file order, and a sorted, de-duplicated list of every model.
 * The asset is the motorcycle file when the given make equals one of two string resources, and the
 * car file otherwise. The getters only read this cached state, so they return null until a load
 * has finished, and a failed read or parse leaves the earlier state in place.
 */
package app.common;

import android.content.Context;

import com.cyronia.mileiq.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import bolts.Task; // was o3.i_2

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleInfoRepository {
    private String[] makes;
    private String[] models;
    private JSONArray carInfoJson;
    /**
     * Scans the loaded entries in order and returns the "models" array of the first one whose
     * "make" equals the argument, ignoring case. It returns null when nothing is loaded, the
     * argument is null, no entry matches, or reading the JSON fails.
     */
    private JSONArray findModelsJson(String make) {
        if (carInfoJson != null) {
            try {
                for (int i = 0; i < carInfoJson.length(); ++i) {
                    JSONObject o = carInfoJson.getJSONObject(i);
                    String m = o.getString("make");
                    if (m == null || make == null)  {
                        continue;
                    }
                    if (m.equalsIgnoreCase(make)) {
                        return o.getJSONArray("models");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Converts the array element by element and returns null, not a partly filled array, if any
     * element cannot be read.
     */
    private String[] toStringArray(JSONArray array) {
        String[] models = new String[array.length()];
        try {
            for (int i = 0; i < array.length(); ++i) {
                models[i] = array.getString(i);
            }
            return models;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the file's order and any duplicate makes; on a JSON error the makes field becomes
     * null.
     */
    private void parseMakes(JSONArray carInfo) {
        makes = new String[carInfo.length()];
        try {
            for (int i = 0; i < carInfo.length(); ++i) {
                JSONObject o = carInfo.getJSONObject(i);
                makes[i] = o.getString("make");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            makes = null;
        }
    }

    private void parseModels(JSONArray carInfo) {
        List<String> models = new ArrayList<>();
        // The set merges models that appear under several makes. The list is then sorted in
        // natural String order: ["Civic","Accord"] and ["Civic","Camry"] give
        // ["Accord","Camry","Civic"].
        Set<String> modelsSet = new HashSet<>();
        try {
            for (int i = 0; i < carInfo.length(); ++i) {
                JSONArray modelArray = carInfo.getJSONObject(i).getJSONArray("models");
                for (int m = 0; m < modelArray.length(); ++m) {
                    modelsSet.add((String) modelArray.get(m));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.models = null;
            return;
        }
        models.addAll(modelsSet);
        Collections.sort(models);
        this.models = models.toArray(new String[models.size()]);
    }

    /**
     * Falls back to every model when the make is unknown, null, or nothing is loaded. For example,
     * an unmatched make returns the full sorted model list, not null.
     */
    public String[] getModels(String make) {
        JSONArray j = findModelsJson(make);
        if (j != null) {
            return toStringArray(j);
        }
        return models;
    }

    public String[] getAllModels() {
        return models;
    }

    public String[] getAllMakes() {
        return makes;
    }

    /**
     * The make must not be null, because equals is called on it inside the task. The task always
     * completes with a null result, and read or parse failures are logged instead of rethrown.
     */
    public Task<Void> loadCarInfoAsync(final Context context, final String make) {
        return Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                String carInfoJsonString;
                try {
                    InputStream is;
                    if(make.equals(context.getString(R.string.two_wheels)) || make.equals(context.getString(R.string.two_wheels_helmet)))
                        is = context.getAssets().open("motorcycleinfo.json");
                    else
                        is = context.getAssets().open("carinfo.json");

                    // The whole asset is read into one buffer sized from available() and decoded
                    // as UTF-8.
                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();
                    carInfoJsonString = new String(buffer, "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    // The field is replaced only after a successful parse, so a malformed file
                    // keeps the previous data.
                    carInfoJson = new JSONArray(carInfoJsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                // Both passes read the array just assigned. Makes are parsed before models, and
                // each pass sets its own field to null on failure.
                parseMakes(carInfoJson);
                parseModels(carInfoJson);
                return null;
            }
        });
    }
}
