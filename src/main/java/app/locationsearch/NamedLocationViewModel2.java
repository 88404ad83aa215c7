/*
 * Android view model for a screen that lists, adds, edits and deletes named locations and offers
 * canned name choices. The repository's LiveData of raw locations is mapped into UI models
 * (alveTo), and the canned-name streams are mapped from alveTo in turn. Each canned name is
 * flagged when another location already uses it. Add and edit send a built location to the
 * repository and map the result LiveData; on status 0 they resync the full list into UserManager
 * and log analytics to two trackers. Delete resyncs on every emission. Status 1 is treated as
 * loading, 2 as error and anything else as success throughout.
 */
package app.locationsearch;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import kotlin.jvm.functions.Function1; // the lifecycle library maps with a Kotlin function
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.braze.models.outgoing.BrazeProperties;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.AddressModel;
import com.cyronia.mileiq.models.LocationModel;
import com.cyronia.mileiq.models.NamedLocationUIModel;
import com.cyronia.mileiq.service.api.types.Resource;

import app.remote.RestApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

import app.repository.VehicleRepository;

import app.purpose.AddressSuggestion;
import app.purpose.RatesSourceOption;

import app.util.AppLog;

import bolts.Task; // was app.tasks.Task2

public class NamedLocationViewModel2 extends AndroidViewModel {

    /**
     * Shared singleton; every load, save and refresh in this class goes through it.
     */
    private final VehicleRepository repository = VehicleRepository.getInstance();

    /**
     * UI-model view of savedLocations. Transformations.map only runs the conversion while
     * something observes this LiveData.
     */
    private final LiveData<Resource<List<NamedLocationUIModel>>> alveTo;
    /**
     * Raw repository stream; getAlveTo checks its current status to decide whether to refetch.
     */
    private final LiveData<Resource<List<RestApi.NamedLocation>>> savedLocations;

    /**
     * Fixed list of three localized names, filled once in the constructor and read by
     * buildCannedList.
     */
    private List<String> cannedNames;

    public NamedLocationViewModel2(Application application) {
        super(application);

        // Canned names are loaded before anything else so that they are ready for any later
        // canned-list mapping.
        loadCannedNames();

        savedLocations = repository.getVehicles(application);
        // Every emission of savedLocations passes through toUiModels. Error results lose their
        // data; loading results keep whatever was already loaded.
        alveTo = Transformations.map(savedLocations, new Function1<Resource<List<RestApi.NamedLocation>>, Resource<List<NamedLocationUIModel>>>() {
            @Override
            public Resource<List<NamedLocationUIModel>> invoke(Resource<List<RestApi.NamedLocation>> input) {
                return toUiModels(input);
            }
        });
    }

    public LiveData<Resource<List<NamedLocationUIModel>>> getAlveTo() {
        // Status 2 is the error case in toUiModels, so an earlier failed load triggers a new
        // fetch. The same LiveData is still returned at once, and its later emissions carry the
        // new result.
        if (savedLocations.getValue() != null && savedLocations.getValue().status == 2) {
            fetchLocations();
        }

        return alveTo;
    }

    /**
     * Unlike getAlveTo, this always asks the repository to refresh, even when the last load
     * succeeded.
     */
    public LiveData<Resource<List<NamedLocationUIModel>>> refreshAlveTo() {
        fetchLocations();
        return alveTo;
    }

    public AddressSuggestion toSelection(NamedLocationUIModel namedLocation) {
        if (namedLocation != null) {
            // The suggestion is tagged with type 3. describeSource has no label for 3, so a saved
            // location reused as an address is reported as "None".
            return new AddressSuggestion(namedLocation.getAddressModel(), namedLocation.getLocationModel(), 3);
        }
        return null;
    }

    /**
     * Null counts as equal only when both sides are null; one null side gives false.
     */
    private boolean isSameLocation(LocationModel first, LocationModel second) {
        if (first == null && second == null) {
            return true;
        } else if (first != null && second != null) {
            float[] distanceResults = new float[1];
            // distanceBetween writes the distance in meters into distanceResults[0].
            Location.distanceBetween(first.getLatitude(), first.getLongitude(), second.getLatitude(), second.getLongitude(), distanceResults);

            double distanceMeters = SettingsManager.getInstance().getManageAlveToMaxDistanceMeters();
            // Strict comparison against the configured limit. For example, with a limit of 100,
            // points 60 m apart count as the same and points exactly 100 m apart do not.
            return Math.abs(distanceResults[0]) < distanceMeters;
        }

        return false;
    }

    /**
     * True when another of the loaded named locations (not original) already has this name.
     */
    public boolean isNameTaken(String name, NamedLocationUIModel original) {
        // Checks only what alveTo currently holds. If nothing has loaded yet, or the last emission
        // was an error (data null), the name is reported as free.
        Resource<List<NamedLocationUIModel>> loaded = alveTo.getValue();
        if (loaded == null || loaded.data == null) {
            return false;
        }
        for (NamedLocationUIModel location : loaded.data) {
            // Comparison is exact and case-sensitive, unlike collectNames. Matching by objectId
            // lets an edited location keep its own name without clashing with itself.
            if (location.getName().equals(name) && (original == null || !location.getObjectId().equals(original.getObjectId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * False for an empty name or a missing original; otherwise any text difference counts,
     * including a change only in case.
     */
    public boolean isNameChanged(String name, NamedLocationUIModel originalModel) {
        return !TextUtils.isEmpty(name) && originalModel != null && !name.equals(originalModel.getName());
    }

    /**
     * Type 1 is logged as "Add"; every other value is logged as "Edit".
     */
    public void trackAddressClick(int type, AddressSuggestion addressSuggestion, int count) {
        trackAddressSelection(type == 1 ? "Add" : "Edit", describeSource(addressSuggestion), count);
    }

    /**
     * Logs only free-typed names; once a canned option is selected, typing is not tracked here.
     */
    public void onNameChanged(int type, CharSequence charSequence, RatesSourceOption selectedName) {
        if (!TextUtils.isEmpty(charSequence) && selectedName == null) {
            trackNameChange(type, null, charSequence.toString());
        }
    }

    public void trackNameChange(int type, RatesSourceOption selectedName, String textName) {
        String type_str = type == 1 ? "Add" : "Edit";
        String selection_str = describeSelection(selectedName);
        trackNameEdit(type_str, selection_str, textName);
    }

    /**
     * Null-safe equality against the original's name; a missing location or name gives false.
     */
    private boolean matchesName(String name, NamedLocationUIModel activeLocation) {
        if (activeLocation != null && activeLocation.getName() != null) {
            return activeLocation.getName().equals(name);
        } else {
            return false;
        }
    }

    /**
     * position.first is the list item number logged as ListItemNumber, and position.second is the
     * chosen address. The save request is issued immediately, but the success handling in
     * onAddSaved runs only while the returned LiveData is observed.
     */
    public LiveData<Resource> addLocation(final RatesSourceOption selectedName, final String name, final Pair<Integer, AddressSuggestion> position) {
        LiveData<Resource> saving = repository.updateVehicle(getApplication(), buildNewLocation(name, position.second));

        return Transformations.map(saving, new Function1<Resource, Resource>() {
            @Override
            public Resource invoke(Resource input) {
                return onAddSaved(selectedName, position, name, input);
            }
        });
    }

    /**
     * Same flow as addLocation, but the request carries the original's objectId, and the analytics
     * compare the new values against the original.
     */
    public LiveData<Resource> editLocation(final RatesSourceOption selectedName, final String name, final Pair<Integer, AddressSuggestion> position, final NamedLocationUIModel original) {
        LiveData<Resource> saving = repository.updateVehicle(getApplication(), buildUpdatedLocation(name, position.second, original));

        return Transformations.map(saving, new Function1<Resource, Resource>() {
            @Override
            public Resource invoke(Resource input) {
                return onEditSaved(name, position, original, selectedName, input);
            }
        });
    }

    public LiveData<Resource> deleteLocation(final NamedLocationUIModel namedLocation) {
        // Calls the repository's setDefaultVehicle with the location's objectId and maps each
        // result through onDeleteSaved.
        LiveData<Resource> deleting = repository.setDefaultVehicle(getApplication(), namedLocation.getObjectId());

        return Transformations.map(deleting, new Function1<Resource, Resource>() {
            @Override
            public Resource invoke(Resource input) {
                return onDeleteSaved(namedLocation, input);
            }
        });
    }

    // Canned Locations
    public LiveData<Resource<List<RatesSourceOption>>> getCannedItems(final String objectId) {
        // Derives from getAlveTo, so a prior load error triggers a refetch before canned
        // items are built.
        return Transformations.map(getAlveTo(), new Function1<Resource<List<NamedLocationUIModel>>, Resource<List<RatesSourceOption>>>() {
            @Override
            public Resource<List<RatesSourceOption>> invoke(Resource<List<NamedLocationUIModel>> input) {
                return mapCannedResources(objectId, input);
            }
        });
    }

    /**
     * Single-name form of getCannedItems. It also goes through getAlveTo, so a previous error
     * triggers a refetch.
     */
    public LiveData<Resource<RatesSourceOption>> getCannedItem(String name, final String objectId) {
        final String finalCannedName = name;

        return Transformations.map(getAlveTo(), new Function1<Resource<List<NamedLocationUIModel>>, Resource<RatesSourceOption>>() {
            @Override
            public Resource<RatesSourceOption> invoke(Resource<List<NamedLocationUIModel>> input) {
                return mapCannedResource(finalCannedName, objectId, input);
            }
        });
    }

    public void trackAddOpened() {
        trackManageAction("Add");
    }

    public void trackEditOpened() {
        trackManageAction("Edit");
    }

    /**
     * Removes only this owner's observers on alveTo. LiveData returned by getCannedItems,
     * getCannedItem or the save methods needs its own removal.
     */
    public void stopObserving(LifecycleOwner lifecycleOwner) {
        alveTo.removeObservers(lifecycleOwner);
    }

    /**
     * Sends the same count to both trackers: a Mixpanel-style event through trackMixpanel, then a
     * Braze event.
     */
    public void onSettingsCountChanged(int count) {
        trackSettings(count);
        trackSettingsCount(count);
    }

    /**
     * Results reach this view model only through savedLocations and then alveTo.
     */
    public void fetchLocations() {
        repository.refreshVehicles(getApplication());
    }

    /**
     * Loading and error results carry no list; the error keeps its message. Success builds one
     * option per canned name, excluding the location with objectId from the name check.
     */
    private Resource<List<RatesSourceOption>> mapCannedResources(String objectId, Resource<List<NamedLocationUIModel>> resource) {
        switch (resource.status) {
            case 1:
                return Resource.withLoading(null);
            case 2:
                return Resource.withError(resource.message, null);
            default:
                return Resource.withSuccess(buildCannedList(resource.data, objectId));
        }
    }

    /**
     * Same status mapping as mapCannedResources, for a single name.
     */
    private Resource<RatesSourceOption> mapCannedResource(String finalCannedName, final String objectId, Resource<List<NamedLocationUIModel>> resource) {
        switch (resource.status) {
            case 1:
                return Resource.withLoading(null);
            case 2:
                return Resource.withError(resource.message, null);
            default:
                return Resource.withSuccess(findCannedItem(resource.data, finalCannedName, objectId));
        }
    }

    /**
     * Nothing happens unless status is 0. The sync and the analytics run on each such emission the
     * observed LiveData delivers.
     */
    private Resource onAddSaved(RatesSourceOption selectedName, Pair<Integer, AddressSuggestion> position, String targetName, Resource<RestApi.NamedLocation> result) {
        if (result != null && result.status == 0) {
            syncLocations();
            trackLocationAction("Add", "Both", describeSelection(selectedName), describeSource(position.second), position.first, targetName);
        }

        return result;
    }

    /**
     * The "FieldModified" and "NameSelection" values are derived by comparing the saved values
     * with original (see describeModifiedFields and describeNameSelection).
     */
    private Resource onEditSaved(String targetName, Pair<Integer, AddressSuggestion> position, NamedLocationUIModel original, RatesSourceOption selectedName, Resource<RestApi.NamedLocation> result) {
        if (result != null && result.status == 0) {
            syncLocations();
            trackLocationAction("Edit", describeModifiedFields(targetName, position.second, original), describeNameSelection(selectedName, targetName, original), describeSource(position.second), position.first, targetName);
        }

        return result;
    }

    /**
     * Unlike add and edit, the resync runs for every emission, including loading and error. Only
     * status 0 is logged, with list item number -1 and "None" placeholders.
     */
    private Resource onDeleteSaved(NamedLocationUIModel deletedLocation, Resource<RestApi.NamedLocation> result) {
        syncLocations();
        if (result != null && result.status == 0) {
            trackLocationAction("Delete", "None", "None", "None", -1, deletedLocation.getName());
        }

        return result;
    }

    /**
     * The error branch discards data and returns null, so readers such as isNameTaken must handle
     * null data.
     */
    private Resource<List<NamedLocationUIModel>> toUiModels(Resource<List<RestApi.NamedLocation>> input) {
        switch (input.status) {
            case 1:
                return Resource.withLoading(toUiModelList(input.data));
            case 2:
                return Resource.withError(input.message, null);
            default:
                return Resource.withSuccess(toUiModelList(input.data));
        }
    }

    /**
     * A null list yields an empty list, so success and loading results always hold a non-null
     * list.
     */
    private List<NamedLocationUIModel> toUiModelList(List<RestApi.NamedLocation> alveTo) {
        List<NamedLocationUIModel> list = new ArrayList<>();
        if (alveTo != null) {
            for (RestApi.NamedLocation location : alveTo) {
                AddressModel addressModel = toAddressModel(location);
                // The display address string is built from the same AddressModel that the UI model
                // stores.
                list.add(new NamedLocationUIModel(location.getName(), location.getObjectId(), new LocationModel(location.getGeoPoint().getLatitude(), location.getGeoPoint().getLongitude()), addressModel, Utilities.formatFullAddress(addressModel)));
            }
        }

        return list;
    }

    /**
     * Checks are ordered: a fault is reported and ends the handling, a cancellation is ignored,
     * and only a completed task replaces UserManager's items.
     */
    private Object onSettingsResult(Task task) {
        if (task.isFaulted()) {
            AppLog.reportServiceError(getApplication().getApplicationContext(), "Add", "Named Location", task.getError(), 0L);
            return null;
        }
        if (task.isCancelled()) {
            return null;
        }
        // The result is used unchecked as a raw List and replaces the stored items wholesale.
        UserManager.getInstance().setItems((List) task.getResult());

        return null;
    }

    /**
     * Reloads the full named-location list; the true argument is passed through as given. The list
     * is stored via onSettingsResult rather than through savedLocations.
     */
    private void syncLocations() {
        RestApi.namedLocationService().getAlveTo(getApplication(), true).continueWith(loadTask -> onSettingsResult(loadTask));
    }

    /**
     * Copies the six address parts in the order the AddressModel constructor takes them.
     */
    private AddressModel toAddressModel(RestApi.LocationInfo namedLocation) {
        return new AddressModel(namedLocation.getStreet(), namedLocation.getHood(), namedLocation.getCity(), namedLocation.getState(), namedLocation.getCountry(), namedLocation.getPostalCode());
    }

    /**
     * The Braze event omits count and targetName, which only the trackMixpanel event receives.
     */
    private void trackLocationAction(String type, String modifiedFields, String nameSelection, String addressSelection, int count, String targetName) {
        trackFullAction(type, modifiedFields, nameSelection, addressSelection, count, targetName);
        trackActionEvent(type, modifiedFields, nameSelection, addressSelection);
    }

    private void trackSettingsCount(int count) {
        BrazeProperties properties = AnalyticsCoreManager.getInstance().buildStringProperty("OS", "Android").addProperty("Count", count);
        AnalyticsCoreManager.getInstance().trackBrazeEvent(getApplication(), "NamedLocationSettings", properties);
    }

    private void trackActionEvent(String action, String modifiedFields, String nameSelection, String addressSelection) {
        BrazeProperties properties = AnalyticsCoreManager.getInstance().buildThreeStringProperties("OS", "Android", "Action", action, "FieldModified", modifiedFields)
                .addProperty("NameSelection", nameSelection)
                .addProperty("AddressSelection", addressSelection);
        AnalyticsCoreManager.getInstance().trackBrazeEvent(getApplication(), "NamedLocationAction", properties);

    }

    private void trackAddressSelection(String type, String source, int count) {
        AnalyticsCoreManager.getInstance().trackMixpanel("NamedLocationAddress",
                AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Action", type, "Selection", source, "ListItemNumber", count));
    }

    private void trackManageAction(String type) {
        AnalyticsCoreManager.getInstance().trackMixpanel("NamedLocationManage",
                AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Action", type));
    }

    private void trackNameEdit(String type, String source, String textName) {
        AnalyticsCoreManager.getInstance().trackMixpanel("NamedLocationName",
                AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Action", type, "Selection", source, "NameLocationName", textName));
    }

    private void trackSettings(int count) {
        AnalyticsCoreManager.getInstance().trackMixpanel("NamedLocationSettings",
                AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Count", count));
    }

    private void trackFullAction(String type, String modifiedFields, String nameSelection, String addressSelection, int count, String targetName) {
        AnalyticsCoreManager.getInstance().trackMixpanel("NamedLocationAction",
                AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Action", type, "FieldModified", modifiedFields, "NameSelection", nameSelection,
                "AddressSelection", addressSelection, "NameLocationName", targetName, "ListItemNumber", count));
    }

    /**
     * Order matters to the canned list: buildCannedList emits options in this home, work, school
     * order.
     */
    private void loadCannedNames() {
        cannedNames = Arrays.asList(getApplication().getString(R.string.home), getApplication().getString(R.string.work), getApplication().getString(R.string.school));
    }

    /**
     * With no address, only the name and coordinates are sent. The suggestion's location must be
     * non-null in both branches.
     */
    private RestApi.NamedLocation buildNewLocation(String name, AddressSuggestion addressSuggestion) {
        AddressModel addressModel = addressSuggestion.getAddress();
        if (addressModel != null) {
            return RestApi.newNamedLocationWithAddress(name, addressSuggestion.getLocation().getLatitude(), addressSuggestion.getLocation().getLongitude(), addressModel.getStreet(), addressModel.getHood(), addressModel.getCity(), addressModel.getState(), addressModel.getCountry(), addressModel.getPostalCode());
        } else {
            return RestApi.newNamedLocation(name, addressSuggestion.getLocation().getLatitude(), addressSuggestion.getLocation().getLongitude());
        }
    }

    /**
     * Mirrors buildNewLocation but adds original's objectId, so original must be non-null.
     */
    private RestApi.NamedLocation buildUpdatedLocation(String name, AddressSuggestion addressSuggestion, NamedLocationUIModel original) {
        AddressModel addressModel = addressSuggestion.getAddress();
        if (addressModel != null) {
            return RestApi.newNamedLocationWithFullAddress(name, addressSuggestion.getLocation().getLatitude(), addressSuggestion.getLocation().getLongitude(), original.getObjectId(), addressModel.getStreet(), addressModel.getHood(), addressModel.getCity(), addressModel.getState(), addressModel.getCountry(), addressModel.getPostalCode());
        } else {
            return RestApi.newNamedLocationWithId(name, addressSuggestion.getLocation().getLatitude(), addressSuggestion.getLocation().getLongitude(), original.getObjectId());
        }
    }

    /**
     * Builds one option for an arbitrary name, using the same case-insensitive name set as the
     * canned list.
     */
    private RatesSourceOption findCannedItem(List<NamedLocationUIModel> models, String selectName, String location) {
        return buildCannedItem(selectName, collectNames(models, location));
    }

    /**
     * Maps suggestion types 4, 1 and 2 to labels. Null and any other type, including 3 from
     * toSelection, become "None".
     */
    private String describeSource(AddressSuggestion position1) {
        if (position1 != null) {
            if (position1.getType() == 4) {
                return "CurrentLocation";
            } else if (position1.getType() == 1) {
                return "Recent";
            } else if (position1.getType() == 2) {
                return "Typed";
            }
        }

        return "None";
    }

    private String describeSelection(RatesSourceOption selectedName) {
        return selectedName != null? "Canned": "New";
    }

    /**
     * Without an original, everything counts as modified, giving "Both". For example, an edit that
     * moves 500 m under a 100 m limit and keeps the name yields "Address".
     */
    private String describeModifiedFields(String targetName, AddressSuggestion selectedAddress, NamedLocationUIModel originalLocation) {
        if (originalLocation != null) {

            boolean locationChanged = !isSameLocation(originalLocation.getLocationModel(), selectedAddress.getLocation());
            // A null original name never counts as a name change.
            boolean nameChanged = originalLocation.getName() != null && !originalLocation.getName().equals(targetName);

            if (locationChanged && nameChanged) {
                return "Both";
            } else if (locationChanged) {
                return "Address";
            } else if (nameChanged) {
               return "Name";
            } else {
                return "None";
            }
        }

        return "Both";
    }

    /**
     * A canned choice stays "Canned". Otherwise an unchanged name gives "None" and a differing one
     * gives "New".
     */
    private String describeNameSelection(RatesSourceOption selectedName, String targetName, NamedLocationUIModel original) {
        String type_str = describeSelection(selectedName);
        if (!"Canned".equals(type_str)) {
            if (matchesName(targetName, original)) {
                type_str = "None";
            } else {
                type_str = "New";
            }
        }

        return type_str;
    }

    /**
     * For example, if the loaded names are "home" (id a) and "Gym" (id b) and a canned name reads
     * "Home": excluding b gives the set {home, gym} and "Home" is flagged true, while excluding a
     * gives {gym} and it is flagged false.
     */
    private List<RatesSourceOption> buildCannedList(List<NamedLocationUIModel> models, String excluding) {
        List<String> namesToMatch = cannedNames;
        List<RatesSourceOption> cannedItems = new ArrayList<>();
        Set<String> nameCollections = collectNames(models, excluding);
        for (String name : namesToMatch) {
            cannedItems.add(buildCannedItem(name, nameCollections));
        }

        return cannedItems;
    }

    /**
     * Names are lowercased so that the canned-name match ignores case. Entries with a null name,
     * or whose objectId equals excluding, are skipped. A null excluding skips none.
     */
    private Set<String> collectNames(List<NamedLocationUIModel> models, String excluding) {
        Set<String> itemsWithNames =  new HashSet<>();
        if (models != null) {
            for (NamedLocationUIModel item : models) {
                if (item.getName() != null && !item.getObjectId().equals(excluding)) {
                    itemsWithNames.add(item.getName().toLowerCase());
                }
            }
        }

        return itemsWithNames;
    }

    /**
     * The flag is true when the lowercased name is in values; a null name is never flagged.
     */
    private RatesSourceOption buildCannedItem(String name, Set<String> values) {
        if (name != null && values.contains(name.toLowerCase())) {
            return new RatesSourceOption(name, true);
        } else {
            return new RatesSourceOption(name, false);
        }
    }
}
