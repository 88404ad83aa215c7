/*
 * Wraps the Places SDK and the fused location client in one lazily created instance that offers
 * blocking address lookups. Each public method builds an SDK request, chains a private converter
 * through onSuccessTask to turn the response into the app's address types, and then waits with
 * Tasks.await. Callers must therefore run off the main thread, because Tasks.await rejects
 * main-thread calls. Autocomplete results are biased toward the device's last known location and
 * share one session token held by the instance. A prediction's place ID can then go to
 * getGeocodedAddress for a parsed address and coordinates.
 */
package app.analytics2

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.cyronia.iqtypes.GeoPoint
import com.cyronia.mileiq.service.api.types.Address
import com.cyronia.mileiq.service.api.types.GeocodedAddress
import com.cyronia.mileiq.service.api.types.PredictionAddress

class PlacesService private constructor(context: Context) {
    companion object {
        /**
         * The lowercased enum names are compared with the type strings on each address component,
         * for example "route" and "street_number".
         */
        private val routeType = Place.Type.ROUTE.toString().lowercase()
        private val streetNumberType = Place.Type.STREET_NUMBER.toString().lowercase()
        private val sublocalityType = Place.Type.SUBLOCALITY_LEVEL_1.toString().lowercase()
        private val localityType = Place.Type.LOCALITY.toString().lowercase()
        private val adminAreaType = Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.toString().lowercase()
        private val countryType = Place.Type.COUNTRY.toString().lowercase()
        private val postalCodeType = Place.Type.POSTAL_CODE.toString().lowercase()

        private var instance: PlacesService? = null
        /**
         * The instance is created on the first call and reused afterwards; the context of later
         * calls is ignored.
         */
        fun getInstance(context: Context): PlacesService {
            if (instance == null) {
                instance = PlacesService(context)
            }

            return instance!!
        }
    }

    private val placesClient: PlacesClient
    private val locationClient: FusedLocationProviderClient

    private val fields = listOf(Place.Field.ADDRESS_COMPONENTS, Place.Field.LAT_LNG)
    private var sessionToken: AutocompleteSessionToken? = null

    /**
     * Each component is assigned to the first type in the order checked, and a later component of
     * the same type overwrites an earlier one. Fields that are not found stay empty strings, and a
     * null input gives an all-empty Address.
     */
    private fun parseAddress(components: AddressComponents?): Address {
        val componentList = components?.asList() ?: listOf()
        var streetNumber = ""
        var route = ""
        var sublocalityLevel1 = ""
        var locality = ""
        var administrativeAreaLevel1 = ""
        var country = ""
        var postalCode = ""

        for (component in componentList) {
            val types = hashSetOf(*component.types.toTypedArray())

            if (types.contains(streetNumberType)) {
                streetNumber = component.name
                continue
            }

            if (types.contains(routeType)) {
                route = component.name
                continue
            }
            if (types.contains(sublocalityType)) {
                sublocalityLevel1 = component.name
                continue
            }
            if (types.contains(localityType)) {
                locality = component.name
                continue
            }
            if (types.contains(adminAreaType)) {
                administrativeAreaLevel1 = component.name
                continue
            }
            if (types.contains(countryType)) {
                country = component.name
                continue
            }
            if (types.contains(postalCodeType)) {
                postalCode = component.name
            }
        }

        // The street number follows the route, so route "Main St" and number "12" give "Main St
        // 12"; with no number the route stands alone.
        val actualRoute = if (streetNumber.isNotEmpty()) "$route $streetNumber" else route
        return Address(actualRoute, sublocalityLevel1, locality, administrativeAreaLevel1, country, postalCode,)
    }

    /**
     * Only the most likely place is used, and its missing address, name or ID becomes an empty
     * string. An empty likelihood list yields a null result.
     */
    private fun currentPlaceToPrediction(response: FindCurrentPlaceResponse): Task<PredictionAddress?> {
        val response = response.placeLikelihoods
        if (response.isEmpty())
            return Tasks.forResult(null)

        val address = response.first().place.address ?: ""
        val name = response.first().place.name ?: ""
        val id = response.first().place.id ?: ""
        return Tasks.forResult(PredictionAddress(
            placeId = id,
            fullAddress = address,
            name    = name
        ))
    }

    private fun placeToGeocodedTask(response: FetchPlaceResponse): Task<GeocodedAddress?> {
        val place = response.place
        val address = parseAddress(place.addressComponents)
        val point = GeoPoint(place.latLng.latitude, place.latLng.longitude)
        return Tasks.forResult(GeocodedAddress(
            address = address,
            geoPoint = point
        ))
    }

    /**
     * The session token is created on the first call and then reused by every later call on this
     * instance.
     */
    private fun fetchAutocompletePredictions(query: String, country: String?): List<AutocompletePrediction> {
        if (sessionToken == null)
            sessionToken = AutocompleteSessionToken.newInstance()

        val builder = FindAutocompletePredictionsRequest.builder()
            .setSessionToken(sessionToken)
            .setTypeFilter(TypeFilter.ADDRESS)
            .setQuery(query)

        // When country is null, no country restriction is added to the request.
        if (country != null)
            builder.setCountry(country)

        val locationTask = locationClient.lastLocation
        // This blocks until the last known location resolves; a null result leaves the request
        // without an origin.
        Tasks.await(locationTask)

        locationTask.result?.also {
            builder.origin = LatLng(it.latitude, it.longitude)
        }

        val request = builder.build()

        // This blocks again until the predictions arrive, and a failed request makes Tasks.await
        // throw.
        return placesClient.findAutocompletePredictions(request)
                .onSuccessTask { predictionsToTask(it) }
                .run { Tasks.await(this) }
    }

    private fun predictionsToTask(response: FindAutocompletePredictionsResponse): Task<MutableList<AutocompletePrediction>> {
        return Tasks.forResult(response.autocompletePredictions)
    }

    init {
        Places.initialize(context, "YOUR_PLACES_API_KEY")
        this.placesClient     = Places.createClient(context)
        this.locationClient   = LocationServices.getFusedLocationProviderClient(context)
    }

    fun getCurrentPlaceAddress(): PredictionAddress? {
        val request = FindCurrentPlaceRequest.newInstance(
            listOf(Place.Field.ADDRESS, Place.Field.ID, Place.Field.NAME)
        )

        val task = placesClient.findCurrentPlace(request)
            .onSuccessTask { currentPlaceToPrediction(it) }

        // Tasks.await throws if the request failed, so result is only read after success.
        Tasks.await(task)

        return task.result
    }

    fun getGeocodedAddress(placeId: String): GeocodedAddress? {
        // An empty ID returns null without sending any request.
        if (placeId.isEmpty()) return null
        val request = FetchPlaceRequest.newInstance(placeId, fields)
        val result = placesClient.fetchPlace(request).onSuccessTask {
            placeToGeocodedTask(it)
        }

        return Tasks.await(result)
    }

    /**
     * Each prediction's full text becomes fullAddress and its primary text becomes name; a null
     * place ID becomes an empty string. The capacity of 10 is only the initial list size.
     */
    fun autocomplete(query: String, country: String?): List<PredictionAddress> {
        val predictions = fetchAutocompletePredictions(query, country)
        val list = ArrayList<PredictionAddress>(10)
        for (item in predictions) {
            list.add(PredictionAddress(
                item.placeId ?: "",
                item.getFullText(null).toString(),
                item.getPrimaryText(null).toString()))
        }

        return list
    }
}
