/*
 * Drives a location search screen through one MediatorLiveData, addressResult, whose sources are
 * swapped for each search. search() posts loading, then, with a network, lists recent drive
 * locations for an empty query or address predictions for typed text, and otherwise posts a
 * network error. For recents, the recent-locations stream is merged with a current-location lookup
 * resolved to its first place-details prediction, and that address is placed first. A prediction
 * stream is forwarded until its first non-loading value and then detached. Status 1 is treated as
 * loading and 2 as error throughout, and any other value as success.
 */
package app.locationsearch;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.models.AddressModel;
import com.cyronia.mileiq.models.LocationModel;
import com.cyronia.mileiq.service.api.types.DriveRecentLocationResponse;
import com.cyronia.mileiq.service.api.types.GeocodedAddress;
import com.cyronia.mileiq.service.api.types.PredictionAddress;
import com.cyronia.mileiq.service.api.types.Resource;

import app.analytics2.SettingsManager;
import app.location.LocationLiveData;
import app.purpose.AddressSearchResult;
import app.purpose.AddressSuggestion;
import app.repository.AddressRepository;
import app.repository.DriveLocationRepository;
import bolts.Task; // was app.task.Task2
import app.util.Utilities2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationSearchViewModel extends AndroidViewModel {
    /**
     * The UI observes this; the recentLocations, selectedAddress and predictions fields track its
     * current sources so each can be removed before it is replaced.
     */
    private MediatorLiveData<Resource<AddressSearchResult>> addressResult;
    private AddressRepository addressRepository;
    private String homeLabel;
    private LiveData<Resource<AddressSearchResult>> recentLocations;
    private DriveLocationRepository recentLocationStore;
    private LiveData<Resource<List<AddressSuggestion>>> predictions = null;
    private LiveData<Resource<AddressSuggestion>> selectedAddress = null;
    private String workLabel;

    private AddressModel toAddressModel(GeocodedAddress geocodedAddress) {
        // Street goes in the first slot and the second slot stays empty, while recent entries
        // leave the street empty and put the neighbourhood second.
        return new AddressModel(geocodedAddress.getStreet(), "", geocodedAddress.getCity(), geocodedAddress.getState(), geocodedAddress.getCountry(), geocodedAddress.getPostalCode());
    }

    private AddressSuggestion toAddressItem(GeocodedAddress geocodedAddress) {
        AddressModel addressModel = toAddressModel(geocodedAddress);
        LocationModel locationModel = new LocationModel(geocodedAddress.getGeoPoint().getLatitude(), geocodedAddress.getGeoPoint().getLongitude());
        // Geocoded suggestions carry tag 2, against 1 for recent entries.
        return new AddressSuggestion(addressModel, locationModel, 2);
    }

    /**
     * Loading and error drop the payload; any other status converts each PredictionAddress into an
     * AddressSuggestion.
     */
    private Resource toPredictionItems(Resource resource) {
        int i = resource.status;
        if (i == 1) {
            return Resource.withLoading(null);
        }
        if (i == 2) {
            return Resource.withError(resource.message, null);
        }
        return Resource.withSuccess(toAddressItems((List) resource.data));
    }

    private void loadLabels() {
        this.homeLabel = getApplication().getString(R.string.home);
        this.workLabel = getApplication().getString(R.string.work);
    }

    private List<AddressSuggestion> buildRecentItems(DriveRecentLocationResponse driveRecentLocationResponse, String str) {
        ArrayList arrayList = new ArrayList();
        // A null response or list yields an empty list, and home/work ranking is skipped.
        if (driveRecentLocationResponse == null || driveRecentLocationResponse.getRecentLocationList() == null) {
            return arrayList;
        }
        for (DriveRecentLocationResponse.RecentLocation recentLocation : driveRecentLocationResponse.getRecentLocationList()) {
            // Entries missing either coordinate are dropped, since a LocationModel needs both.
            if (recentLocation.getLatitude() != null && recentLocation.getLongitude() != null) {
                arrayList.add(new AddressSuggestion(new AddressModel("", recentLocation.getHood(), recentLocation.getCity(), recentLocation.getState(), recentLocation.getCountry(), ""), new LocationModel(recentLocation.getLatitude().doubleValue(), recentLocation.getLongitude().doubleValue()), 1));
            }
        }
        prioritizeHomeWork(str, arrayList, driveRecentLocationResponse.getHomeIndex(), driveRecentLocationResponse.getWorkIndex());
        return arrayList;
    }

    private void prioritizeHomeWork(String str, List<AddressSuggestion> list, int i, int i2) {
        if (!TextUtils.isEmpty(str)) {
            // Compared case-insensitively against localized labels: "HOME" matches a "Home" label
            // and lifts the home entry, and any other name keeps the order.
            if (str.equalsIgnoreCase(this.homeLabel)) {
                moveToTop(list, i);
            } else if (str.equalsIgnoreCase(this.workLabel)) {
                moveToTop(list, i2);
            }
        }
    }

    private void moveToTop(List<AddressSuggestion> list, int i) {
        // An index at or past the size is ignored; for example, [A, B, C] with index 2 becomes [C,
        // A, B].
        if (list.size() > i) {
            AddressSuggestion addressSuggestion = list.get(i);
            list.remove(i);
            list.add(0, addressSuggestion);
        }
    }

    private void initStores() {
        // Both repository calls run once at construction, and their return values are not kept.
        this.recentLocationStore.getVicinity(getApplication());
        this.recentLocationStore.getRecentLocations(getApplication());
    }

    private LiveData<Resource<Location>> currentLocationLiveData() {
        SettingsManager settingsManager = SettingsManager.getInstance();
        // Location updates are paced by the interval, minimum-update and expiration values read
        // from SettingsManager.
        return new LocationLiveData(getApplication(), settingsManager.getManageAlveToUpdateInterval(), settingsManager.getManageAlveToMinUpdate(), settingsManager.getManageAlveToExpirationDuration());
    }

    private LiveData<Resource<List<PredictionAddress>>> buildCurrentLocationPredictions() {
        // switchMap drops the previous place-details lookup each time a new location value
        // arrives.
        return Transformations.switchMap(currentLocationLiveData(), resource -> fetchPlaceDetails(resource));
    }

    private LiveData fetchPlaceDetails(Resource resource) {
        MutableLiveData mutableLiveData = new MutableLiveData<>();
        int i = resource.status;
        // Only a successful location fix starts a place-details request; loading and error are
        // answered locally.
        if (i != 0) {
            if (i != 1) {
                mutableLiveData.setValue(Resource.withError(resource.message, null));
            } else {
                mutableLiveData.setValue(Resource.withLoading(null));
            }
            return mutableLiveData;
        }
        return this.addressRepository.getPlaceDetails(getApplication());
    }

    private LiveData<Resource<AddressSearchResult>> toRecentLiveData(LiveData<Resource<DriveRecentLocationResponse>> liveData, final String str) {
        return Transformations.map(liveData, resource -> toRecentItems(str, resource));
    }

    private LiveData<Resource<AddressSuggestion>> toAddressLiveData(LiveData<Resource<List<PredictionAddress>>> liveData) {
        return Transformations.map(liveData, resource -> toSingleAddress(resource));
    }

    private LiveData<Resource<List<AddressSuggestion>>> toPredictionLiveData(LiveData<Resource<List<PredictionAddress>>> liveData) {
        return Transformations.map(liveData, resource -> toPredictionItems(resource));
    }

    private List<AddressSuggestion> toAddressItems(List<PredictionAddress> list) {
        ArrayList arrayList = new ArrayList();
        for (PredictionAddress predictionAddress : list) {
            arrayList.add(new AddressSuggestion(predictionAddress));
        }
        return arrayList;
    }

    private static Resource toSingleAddress(Resource resource) {
        int i = resource.status;
        if (i == 1) {
            return Resource.withLoading(null);
        }
        if (i == 2) {
            // An error becomes a success holding an empty suggestion, so mergeRecentAndSelected,
            // which acts only when both sources have status 0, still publishes.
            return Resource.withSuccess(new AddressSuggestion());
        }
        List list = (List) resource.data;
        if (list != null && !list.isEmpty()) {
            return Resource.withSuccess(new AddressSuggestion((PredictionAddress) list.get(0)));
        }
        // A success with no predictions yields a success with null data.
        return Resource.withSuccess(null);
    }

    private Resource toRecentItems(String str, Resource resource) {
        int i = resource.status;
        if (i == 1) {
            return Resource.withLoading(null);
        }
        if (i == 2) {
            // An error becomes an empty success list (count 1) so the merge is not blocked.
            return Resource.withSuccess(new AddressSearchResult(Collections.emptyList(), 1));
        }
        return Resource.withSuccess(new AddressSearchResult(buildRecentItems((DriveRecentLocationResponse) resource.data, str), 1));
    }

    private void searchRecent(String str) {
        LiveData<Resource<List<AddressSuggestion>>> liveData = this.predictions;
        if (liveData != null) {
            // Detaches any prediction stream so late predictions cannot overwrite the recent list.
            this.addressResult.removeSource(liveData);
        }
        fetchRecent(str);
        loadSelectedAddress();
    }

    private void searchPredictions(String str) {
        // All three sources are detached so only the new prediction stream feeds addressResult.
        LiveData<Resource<AddressSearchResult>> liveData = this.recentLocations;
        if (liveData != null) {
            this.addressResult.removeSource(liveData);
        }
        LiveData<Resource<AddressSuggestion>> liveData2 = this.selectedAddress;
        if (liveData2 != null) {
            this.addressResult.removeSource(liveData2);
        }
        LiveData<Resource<List<AddressSuggestion>>> liveData3 = this.predictions;
        if (liveData3 != null) {
            this.addressResult.removeSource(liveData3);
        }
        LiveData<Resource<List<AddressSuggestion>>> predictionLiveData = toPredictionLiveData(this.addressRepository.getPredictions(getApplication(), str));
        this.predictions = predictionLiveData;
        // The callback reads the predictions field rather than the emitted value, so it follows
        // whichever stream is current.
        this.addressResult.addSource(predictionLiveData, resource -> forwardPredictions(this.addressResult, this.predictions));
    }

    public void loadSelectedAddress() {
        if (this.addressResult != null) {
            LiveData<Resource<AddressSuggestion>> liveData = this.selectedAddress;
            if (liveData != null) {
                // Replaces any earlier current-location source, so only one lookup feeds the
                // merge.
                this.addressResult.removeSource(liveData);
            }
            LiveData<Resource<AddressSuggestion>> addressLiveData = toAddressLiveData(buildCurrentLocationPredictions());
            this.selectedAddress = addressLiveData;
            this.addressResult.addSource(addressLiveData, resource -> mergeRecentAndSelected(this.addressResult, this.recentLocations, this.selectedAddress));
        }
    }

    public Task<AddressSuggestion> getGeocodedAddress(String str) {
        // The returned task completes after the repository's geocode task and wraps its
        // GeocodedAddress as a tag-2 suggestion.
        return this.addressRepository.geocode(getApplication(), str).continueWithTask(task2 -> toAddressResult(task2));
    }

    private void handlePredictionResource(MediatorLiveData<Resource<AddressSearchResult>> mediatorLiveData, Resource<List<AddressSuggestion>> resource) {
        int i = resource.status;
        if (i != 0) {
            // Loading is ignored because search() already posted it; only an error replaces it,
            // with a fixed message.
            if (i == 2) {
                mediatorLiveData.setValue(Resource.withError("Error while fetching response location api", null));
                return;
            }
            return;
        }
        postPredictions(mediatorLiveData, resource);
    }

    private void postPredictions(MediatorLiveData<Resource<AddressSearchResult>> mediatorLiveData, Resource<List<AddressSuggestion>> resource) {
        ArrayList arrayList = new ArrayList();
        List<AddressSuggestion> list = resource.data;
        if (list != null) {
            arrayList.addAll(list);
        }
        // Predictions are published with count 0, against 1 for recent results; a null list
        // becomes an empty one.
        mediatorLiveData.setValue(Resource.withSuccess(new AddressSearchResult(arrayList, 0)));
    }

    private void fetchRecent(String str) {
        MediatorLiveData<Resource<AddressSearchResult>> mediatorLiveData = this.addressResult;
        if (mediatorLiveData == null) {
            return;
        }
        LiveData<Resource<AddressSearchResult>> liveData = this.recentLocations;
        if (liveData != null) {
            mediatorLiveData.removeSource(liveData);
        }
        LiveData<Resource<AddressSearchResult>> recentLiveData = toRecentLiveData(this.recentLocationStore.getRecentLocations(getApplication()), str);
        this.recentLocations = recentLiveData;
        // An update from either the recent or the selected stream runs the same merge, which waits
        // until both have succeeded.
        this.addressResult.addSource(recentLiveData, resource -> mergeRecentAndSelected(this.addressResult, this.recentLocations, this.selectedAddress));
    }

    private void forwardPredictions(MediatorLiveData<Resource<AddressSearchResult>> mediatorLiveData, LiveData<Resource<List<AddressSuggestion>>> liveData) {
        if (liveData == null) {
            return;
        }
        Resource<List<AddressSuggestion>> resource = liveData.getValue();
        if (resource == null) {
            return;
        }
        // The source is detached on its first non-loading value, so each prediction request
        // publishes at most one final result.
        if (resource.status != 1) {
            mediatorLiveData.removeSource(liveData);
        }
        handlePredictionResource(mediatorLiveData, resource);
    }

    private void mergeRecentAndSelected(MediatorLiveData<Resource<AddressSearchResult>> mediatorLiveData, LiveData<Resource<AddressSearchResult>> liveData, LiveData<Resource<AddressSuggestion>> liveData2) {
        ArrayList arrayList;
        if (liveData != null && liveData2 != null) {
            Resource<AddressSearchResult> value = liveData.getValue();
            Resource<AddressSuggestion> value2 = liveData2.getValue();
            // For example, recent [A, B] with count 1 and selected S give [S, A, B] with count 1.
            if (value != null && value2 != null && value.status == 0 && value2.status == 0) {
                AddressSearchResult addressSearchResult = value.data;
                AddressSuggestion addressSuggestion = value2.data;
                if (addressSearchResult.getAddresses() == null) {
                    arrayList = new ArrayList();
                } else {
                    arrayList = new ArrayList(addressSearchResult.getAddresses());
                }
                arrayList.add(0, addressSuggestion);
                mediatorLiveData.setValue(Resource.withSuccess(new AddressSearchResult(arrayList, addressSearchResult.getCount())));
            }
        }
    }

    private Task toAddressResult(Task task2) {
        return Task.forResult(toAddressItem((GeocodedAddress) task2.getResult()));
    }

    public boolean hasGeoPoint(AddressSuggestion addressSuggestion) {
        // True only for a non-null suggestion that has a location.
        return !(addressSuggestion == null || addressSuggestion.getLocation() == null);
    }

    public void search(String query, String locationName) {
        // Loading is posted before the network check and replaced by the error when offline.
        this.addressResult.setValue(Resource.withLoading(null));
        if (Utilities2.isNetworkConnected(getApplication())) {
            // An empty query shows recent locations ranked by locationName; any text
            // searches predictions.
            if (TextUtils.isEmpty(query)) {
                searchRecent(locationName);
                return;
            } else {
                searchPredictions(query);
                return;
            }
        }
        this.addressResult.setValue(Resource.withError("Network outage", null));
    }

    public LiveData<Resource<AddressSearchResult>> getAddressResult() {
        return this.addressResult;
    }

    /**
     * The repositories and the mediator are created before initStores and loadLabels; the labels
     * must be set before recent results are ranked.
     */
    public LocationSearchViewModel(Application application) {
        super(application);
        this.recentLocations = null;
        this.recentLocationStore = new DriveLocationRepository();
        this.addressResult = new MediatorLiveData<>();
        this.addressRepository = new AddressRepository();
        initStores();
        loadLabels();
    }
}
