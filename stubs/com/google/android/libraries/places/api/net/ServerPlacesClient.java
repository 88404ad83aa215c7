// Stand-in for the Places SDK (not served by Maven Central): only the members the app calls. Place
// search is answered by the stand-in server under ServerConfig.getLocationUrl() + "/places/...":
//   GET places/autocomplete?input=&country=&lat=&lng=  {"results":[{"placeId","fullText","primaryText"}]}
//   GET places/details?placeId=                         {"results":<place>}
//   GET places/current                                  {"results":[{"likelihood",<"place">}]}
// where <place> is {"id","name","address","lat","lng","addressComponents":[{"name","types":[..]}]}.
package com.google.android.libraries.places.api.net;

import com.cyronia.mileiq.service.ServerConfig;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerPlacesClient implements PlacesClient {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final OkHttpClient http = new OkHttpClient();

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        // Only the query, country and origin reach the server, and the type filter and session
        // token are dropped, whereas the SDK sends both with the request.
        return Tasks.call(EXECUTOR, () -> {
            HttpUrl.Builder url = places("autocomplete").addQueryParameter("input", request.getQuery());
            if (request.getCountry() != null) {
                url.addQueryParameter("country", request.getCountry());
            }
            if (request.getOrigin() != null) {
                url.addQueryParameter("lat", String.valueOf(request.getOrigin().latitude));
                url.addQueryParameter("lng", String.valueOf(request.getOrigin().longitude));
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (JsonElement e : get(url).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                predictions.add(new AutocompletePrediction(str(p, "placeId"), str(p, "fullText"), str(p, "primaryText")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // The requested field list is never sent, so every field the server returns is filled in,
        // whereas the SDK fills in only the fields that were asked for.
        return Tasks.call(EXECUTOR, () -> new FetchPlaceResponse(
                place(get(places("details").addQueryParameter("placeId", request.getPlaceId())).getAsJsonObject())));
    }

    @Override
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        // The request's field list is ignored and no device position is sent, so the server alone
        // picks the places, whereas the SDK finds them from the device's own location.
        return Tasks.call(EXECUTOR, () -> {
            List<PlaceLikelihood> likelihoods = new ArrayList<>();
            for (JsonElement e : get(places("current")).getAsJsonArray()) {
                JsonObject l = e.getAsJsonObject();
                likelihoods.add(new PlaceLikelihood(place(l.getAsJsonObject("place")),
                        l.has("likelihood") ? l.get("likelihood").getAsDouble() : 0));
            }
            return new FindCurrentPlaceResponse(likelihoods);
        });
    }

    private static HttpUrl.Builder places(String route) {
        return HttpUrl.get(ServerConfig.getLocationUrl()).newBuilder().addPathSegment("places").addPathSegment(route);
    }

    private JsonElement get(HttpUrl.Builder url) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("places request failed: " + response.code());
            }
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("results");
        }
    }

    private static Place place(JsonObject p) {
        List<AddressComponent> components = new ArrayList<>();
        JsonArray list = p.has("addressComponents") ? p.getAsJsonArray("addressComponents") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            List<String> types = new ArrayList<>();
            for (JsonElement t : c.getAsJsonArray("types")) {
                types.add(t.getAsString());
            }
            components.add(new AddressComponent(str(c, "name"), types));
        }
        LatLng latLng = p.has("lat") && p.has("lng") ? new LatLng(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) : null;
        return new Place(str(p, "id"), str(p, "name"), str(p, "address"), new AddressComponents(components), latLng);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
