/*
 * Keeps an in-memory cache of the user's vehicles in three forms: a list sorted by display name, a
 * map keyed by objectId, and a state flow for observers. loadVehicles fills all three from the
 * remote vehicle service and sets a flag, so later calls return the cached list until a refresh is
 * forced. Add, update and delete save the vehicle remotely first and touch the cache only in the
 * success branch of that save. Changes arrive as VehicleParcelable, which carries vehicle fields
 * through a Bundle. The companion copies those fields onto vehicles, reads and writes the default
 * vehicle id held by UserManager, and saves a drive's vehicle choice.
 */
package com.cyronia.mileiq.service.managers

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.remote.RestApi
import app.util.AppLog
import app.util.Utilities2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import bolts.Task // was tasks.Task2
import bolts.TaskCompletionSource
import com.cyronia.iqupdate.Callback2
import com.cyronia.mileiq.service.api.ApiClient
import com.cyronia.mileiq.service.api.types.IDriveMutable
import com.cyronia.mileiq.service.api.vehicles.BaseVehicle
import logging.Logger

class VehicleManager {

    /* the local cached cars */
    private val vehicles: ArrayList<RestApi.Vehicle> = ArrayList()
    /**
     * Stored MAC addresses of active vehicles with a non-empty address. It is null until
     * saveMacAddresses rebuilds it or setMacAddresses supplies a list.
     */
    private var macAddresses: MutableList<String>? = null
    /**
     * Index of the same vehicle objects as the list, for lookups by objectId. Add, load and
     * replaceInCache keep it in step with the list.
     */
    private val vehiclesById = hashMapOf<String?, RestApi.Vehicle>()

    /* status of cache */
    private var loaded = false

    /* vehicle state flow */
    private val vehicleFlow = MutableStateFlow<List<RestApi.Vehicle>>(listOf())

    /**
     * Looks the vehicle up in the flow's current list, not in the cached list or map, and reports
     * a missing id as a failed Result instead of throwing. The fields are copied onto the found
     * object before the save, so they stay changed if the save fails. On success the vehicle
     * becomes the default only when it is not already, and then the flow entry is replaced or
     * removed.
     */
    suspend fun updateVehicle(
            context: Context,
            vehicleObj: VehicleParcelable,
            isDefaultFlag: Boolean
    ): Result<Unit> {
        return suspendCancellableCoroutine { cont ->
            val existing = vehicleFlow.value.firstOrNull { it.objectId == vehicleObj.objectId }
            if (existing == null) {
                cont.resume(Result.failure(Exception("Cannot fin vehicle - ${vehicleObj.objectId}")))
                return@suspendCancellableCoroutine
            }

            copyFromParcelable(existing, vehicleObj)
            existing.save(context).continueWith { task ->
                if (task.isFaulted()) {
                    AppLog.reportError(context, "Save", "Vehicle", task.getError(), 3600)
                    cont.resume(Result.failure(task.getError()))
                } else {
                    if (isDefaultFlag) setDefaultIfCurrent(context, existing)
                    upsertVehicleState(existing)
                    cont.resume(Result.success(Unit))
                }
            }
        }
    }

    /**
     * Returns null without saving when the id is not in the map. Unlike updateVehicle, this path
     * applies all the parcelable fields, including type and MAC address. On success it sets the
     * default every time the flag is set, even if the vehicle already is the default. It refreshes
     * the list and map but leaves the flow as it was.
     */
    fun updateVehicleTask(context: Context, vehicleObj: VehicleParcelable, isDefaultFlag: Boolean): Task<Void>? {
        val objectId = vehicleObj.objectId
        val vehicle = vehiclesById[objectId] ?: return null
        val applicationContext = context.applicationContext

        VehicleHelper.applyParcelableFields(vehicle, vehicleObj)

        return vehicle.save(context).continueWithTask({ task ->
            if (task.isFaulted()) { // in case of error on save
                AppLog.reportError(applicationContext, "Save", "Vehicle", task.getError(), 3600)
                Task.forError<Void>(task.getError())
            } else { // in case of success
                if (isDefaultFlag) VehicleHelper.setDefaultVehicle2(applicationContext, vehicle)

                replaceInCache(vehicle)
                null
            }
        })
    }

    /**
     * The new vehicle is always saved as active, whatever the parcelable says. After the save, the
     * objectId assigned during it is written back into vehicleObj, so the caller can read the new
     * id. The vehicle is added to the list, the map and the end of the flow, and the list is
     * re-sorted.
     */
    fun addVehicle(context: Context, vehicleObj: VehicleParcelable, isDefaultFlag: Boolean): Task<Void> {
        AppLog.log("VehicleManager.addVehicle")

        val vehicle = VehicleHelper.createVehicle(vehicleObj)

        vehicle.setActive(true)
        val applicationContext = context.applicationContext

        return vehicle.save(context).continueWithTask({ task ->
            if (task.isFaulted()) { // in case of error on save
                AppLog.reportError(applicationContext, "Add", "Vehicle", task.getError(), 3600)
                Task.forError<Void>(task.getError())
            } else { // in case of success
                vehicleObj.objectId = vehicle.objectId

                vehicles.add(vehicle)
                vehiclesById[vehicle.objectId] = vehicle
                sortVehicles()

                if (isDefaultFlag) VehicleHelper.setDefaultVehicle2(applicationContext, vehicle)

                appendVehicleToState(vehicle)
                if(SettingsManager.getInstance().isBluetoothEnabled(context)) {
                    // Rebuilds the stored MAC addresses from the whole cached list, so the new
                    // vehicle is included.
                    saveMacAddresses(context, vehicles)
                }
                null
            }
        })
    }

    /**
     * Returns the live cached list, not a copy, so callers see later adds and re-sorts. A failed
     * fetch leaves the cache, the flow and the loaded flag unchanged.
     */
    fun loadVehicles(context: Context?, detailed: Boolean, forceRefresh: Boolean): Task<List<RestApi.Vehicle>> {
        // reload unless the cached vehicles can be returned
        if (forceRefresh || !loaded) {
            return RestApi.vehicleService().getVehicles(context, detailed)
                    .continueWithTask({ task ->
                        if (task.isFaulted()) { // in case of error
                            Task.forError(task.getError())
                        } else { // in case of success
                            loaded = true
                            vehicles.clear()
                            vehiclesById.clear()
                            vehicles.addAll(task.getResult())

                            // The flow gets the result in server order. Only the list is sorted
                            // afterwards.
                            vehicleFlow.value = task.getResult()
                            for (vehicle in vehicles) {
                                vehiclesById[vehicle.objectId] = vehicle
                            }

                            sortVehicles()
                            if(SettingsManager.getInstance().isBluetoothEnabled(context)) {
                                saveMacAddresses(context, task.getResult())
                            }
                            Task.forResult(vehicles)
                        }
                    })

        } else {
            return Task.forResult(vehicles)
        }
    }

    /**
     * Counts only active vehicles. Inactive vehicles are still cached, because delete only
     * deactivates them.
     */
    fun countActiveVehicles(): Int {
        var counter = 0
        for (vehicle in vehicles) {
            if (vehicle.isActive) counter++
        }

        return counter
    }

    /**
     * Keeps the sorted order but moves the default vehicle to the front. For example, sorted
     * [Audi, Ford (default), Kia] yields [Ford, Audi, Kia].
     */
    fun getActiveVehicles(): List<RestApi.Vehicle> {
        val activeVehicles = ArrayList<RestApi.Vehicle>()
        for (vehicle in vehicles) {
            if (vehicle.isActive) {
                if (VehicleHelper.isDefaultVehicle(vehicle)) {
                    activeVehicles.add(0, vehicle)
                } else {
                    activeVehicles.add(vehicle)
                }
            }
        }
        return activeVehicles
    }

    /**
     * Returns null when no default id is set or when that id is not in the cached list. The empty
     * id written when the default is cleared only matches a vehicle whose objectId is empty.
     */
    fun getDefaultVehicle2(): RestApi.Vehicle? {
        // Get the default car object id
        val defaultVehicleId = UserManager.getInstance().defaultVehicle
        if (defaultVehicleId != null) {
            for (vehicle in vehicles) {
                if (vehicle.objectId == defaultVehicleId) {
                    return vehicle
                }
            }
        }

        return null
    }

    /**
     * A vehicle that is not found in the list is still put into the map, so the map can hold an
     * entry the list lacks. The list is re-sorted because the saved fields may change the display
     * name.
     */
    private fun replaceInCache(newVehicle: RestApi.Vehicle) {
        val objectId = newVehicle.objectId

        for (i in 0 until vehicles.size) {
            if (objectId.compareTo(vehicles[i].objectId) == 0) {
                vehicles[i] = newVehicle
                break
            }
        }

        vehiclesById[newVehicle.objectId] = newVehicle
        sortVehicles()
    }

    /**
     * Copies eight fields. Type, MAC address and objectId are left as they are, which differs from
     * applyParcelableFields.
     */
    private fun copyFromParcelable(vehicle: RestApi.Vehicle, vehicleObj: VehicleParcelable) {
        vehicle.setMake(vehicleObj.make)
        vehicle.setModel(vehicleObj.model)
        vehicle.setYear(vehicleObj.year)
        vehicle.setName(vehicleObj.vehicleName)
        vehicle.setOdometer(vehicleObj.odometer)
        vehicle.updateNotes(vehicleObj.notes)
        vehicle.setAutoAssigned(vehicleObj.btIsAutoassigned)
        vehicle.setActive(vehicleObj.isActive)
    }

    /**
     * A null or empty id returns null without touching the map.
     */
    fun findVehicleById(vehicleObjectId: String?): RestApi.Vehicle? {
        if (vehicleObjectId == null || TextUtils.isEmpty(vehicleObjectId)) return null

        return vehiclesById[vehicleObjectId]
    }

    /**
     * Deletion is a soft delete: the vehicle is marked inactive and saved, but it stays in the
     * list and map. The objectId must be in the map. Whether it was the default is read before the
     * save, and the default is cleared only after a successful save.
     */
    fun deleteVehicle(context: Context, vehicleObj: VehicleParcelable): Task<Void> {
        val objectId = vehicleObj.objectId
        val vehicle = vehiclesById[objectId]
        val isDefaultVehicle = VehicleHelper.isDefaultVehicle(vehicle)

        val applicationContext = context.applicationContext

        vehicle!!.setActive(false)

        return vehicle.save(context).continueWithTask({ task ->
            if (task.isFaulted()) {
                AppLog.reportError(applicationContext, "Delete", "Vehicle", task.getError(), 3600)

                Task.forError<Void>(task.getError())
            } else {
                if (isDefaultVehicle) VehicleHelper.setDefaultVehicle2(applicationContext, null)

                null
            }
        })
    }

    private fun sortVehicles() {
        vehicles.sortWith { vehicle1: RestApi.Vehicle, vehicle2: RestApi.Vehicle -> compareVehicles(vehicle1, vehicle2) }
    }

    /**
     * Vehicles without a display name sort first, and the rest sort alphabetically ignoring case.
     * For example, [BMW, null, audi] sorts as [null, audi, BMW].
     */
    private fun compareVehicles(vehicle1: RestApi.Vehicle, vehicle2: RestApi.Vehicle): Int {
        val name1 = vehicle1.displayName
        val name2 = vehicle2.displayName

        return if (name1 == null && name2 == null) {
            0
        } else if (name1 == null) {
            -1
        } else if (name2 == null) {
            1
        } else {
            name1.compareTo(name2, ignoreCase = true)
        }
    }

    /**
     * Iterates the live list, so removing or setting items through it changes the cache without
     * updating the map or the flow.
     */
    fun vehicleListIterator(): MutableListIterator<RestApi.Vehicle> {
        return vehicles.listIterator()
    }

    /** The active vehicles, the ones a drive card offers. */
    fun getVehicleCount(): Int = countActiveVehicles()

    /**
     * Wraps the cached default vehicle in ApiClient.Vehicle.
     */
    fun getDefaultVehicle(): ApiClient.Vehicle? = getDefaultVehicle2()?.let { ApiClient.Vehicle(it) }

    /** The loaded vehicles in their sorted order, as the drive cards hold them. */
    fun vehicleIterator(): ListIterator<com.cyronia.mileiq.service.api.vehicles.Vehicle> =
        vehicles.map<RestApi.Vehicle, com.cyronia.mileiq.service.api.vehicles.Vehicle> { ApiClient.Vehicle(it) }.listIterator()

    /** The vehicle the drive is on, or null when it has none or it isn't loaded. */
    fun getVehicleForDrive(drive: IDriveMutable): ApiClient.Vehicle? =
        findVehicleById(drive.vehicleObjectId)?.let { ApiClient.Vehicle(it) }

    /**
     * Hands out the mutable flow itself, so a caller can replace its value directly.
     */
    fun getVehiclesFlow(): MutableStateFlow<List<RestApi.Vehicle>> {
        return vehicleFlow
    }

    /**
     * Starts a fresh list on every call, so vehicles that are gone or inactive drop out. A null
     * vehicleList stores an empty list.
     */
    fun saveMacAddresses(context: Context?, vehicleList: List<RestApi.Vehicle>?) {
        Logger.instance.info("VehicleManager.saveRegisteredVehicleList is called")
        macAddresses = ArrayList()
        vehicleList?.forEach { vehicle ->
            if (vehicle.isActive && vehicle.macAddress.isNotEmpty()) macAddresses?.add(vehicle.macAddress)
        }
        Utilities2.storeMacAddresses(context, macAddresses)
    }

    /**
     * Only replaces the in-memory list. Nothing is written to storage here.
     */
    fun setMacAddresses(macAddresses: MutableList<String>?) {
        this.macAddresses = macAddresses
    }

    fun getMacAddresses(): MutableList<String>? {
        return this.macAddresses
    }

    /* Makes the vehicle the default one unless it already is. */
    private fun setDefaultIfCurrent(context: Context, vehicle: RestApi.Vehicle) {
        val vehicleId = vehicle.objectId
        val defaultVehicle = getDefaultVehicle2()

        // Returning early skips the write and the default_updated action when nothing would
        // change.
        if (vehicleId == defaultVehicle?.objectId) {
            return
        }

        VehicleHelper.setDefaultVehicle2(context, vehicle)
    }

    /**
     * Optimistic loop. It builds a new list from a snapshot, and if another writer replaced the
     * value in the meantime, compareAndSet fails and the append is rebuilt from the newer list.
     * Duplicates are not checked.
     */
    private fun appendVehicleToState(vehicle: RestApi.Vehicle) {
        while (true) {
            val current = vehicleFlow.value

            val next = ArrayList<RestApi.Vehicle>(current)
            next.add(vehicle)

            if (vehicleFlow.compareAndSet(current, next)) break
        }
    }

    /**
     * An id that is not in the flow leaves the list as it was, so this never inserts. An active
     * vehicle is replaced by a copy and an inactive one is removed, using the same retry loop as
     * appendVehicleToState.
     */
    private fun upsertVehicleState(updated: RestApi.Vehicle) {

        while (true) {
            val current = vehicleFlow.value

            val next = current.toMutableList()
            val index = next.indexOfFirst { it.objectId == updated.objectId }
            if (index != -1) {
                if (updated.isActive) {
                    // The vehicle must be a RestApi.VehicleJson, or this cast throws.
                    next[index] = RestApi.copyVehicle(updated as RestApi.VehicleJson)
                } else {
                    next.removeAt(index)
                }
            }

            if (vehicleFlow.compareAndSet(current, next)) break
        }
    }

    /**
     * Carries vehicle fields between components. The no-argument constructor starts with an empty
     * odometer map, and the other constructors take the odometer from their source.
     */
    class VehicleParcelable : Parcelable {
        var vehicleName: String? = null
        var make: String? = null
        var model: String? = null
        var year: String? = null
        var notes: String? = null
        var isActive: Boolean = false
        var odometer: HashMap<String, Int>? = null
        var objectId: String? = null
        var type: String? = null
        var btMacAddress: String? = null
        var btIsAutoassigned: Boolean = false

        constructor() {
            this.odometer = HashMap()
        }

        constructor(vehicle: RestApi.VehicleInfo) {
            this.vehicleName = vehicle.getName()
            this.make = vehicle.getMake()
            this.model = vehicle.getModel()
            this.year = vehicle.getYear()
            this.notes = vehicle.getNotes()
            this.isActive = vehicle.isActive()
            this.odometer = vehicle.getOdometer()
            this.objectId = vehicle.getObjectId()
            this.type = vehicle.getType()
            this.btMacAddress = vehicle.getMacAddress()
            this.btIsAutoassigned = vehicle.isAutoAssigned()
        }

        /**
         * When the parcel holds no bundle, every field keeps its default: null, or false for the
         * two flags.
         */
        constructor(source: Parcel) {
            val bundle = source.readBundle()
            if (bundle != null) {
                this.vehicleName = bundle.getString("vehicleName")
                this.make = bundle.getString("make")
                this.model = bundle.getString("model")
                this.year = bundle.getString("year")
                this.notes = bundle.getString("notes")
                this.isActive = bundle.getBoolean("isActive")
                this.odometer = bundle.getSerializable("odometer") as HashMap<String, Int>?
                this.objectId = bundle.getString("objectId")
                this.type = bundle.getString("type")
                this.btMacAddress = bundle.getString("bt_mac_address")
                this.btIsAutoassigned = bundle.getBoolean("bt_is_autoassigned")
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes all fields into one Bundle. The keys must match the ones read by the Parcel
         * constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                // bundle and bundle keys
                val bundle = Bundle()

                bundle.putString("vehicleName", vehicleName)
                bundle.putString("make", make)
                bundle.putString("model", model)
                bundle.putString("year", year)
                bundle.putString("notes", notes)
                bundle.putBoolean("isActive", isActive)
                bundle.putSerializable("odometer", odometer)
                bundle.putString("objectId", objectId)
                bundle.putString("type", type)
                bundle.putString("bt_mac_address", btMacAddress)
                bundle.putBoolean("bt_is_autoassigned", btIsAutoassigned)

                writeBundle(bundle)
            }
        }

        fun getId(): String? = objectId

        /**
         * Uses the name when it is non-empty. Otherwise it uses make and model, and returns null
         * if that text is blank or type is null. For example, name "", make "Ford", model "Focus"
         * and type "car" gives "Ford Focus". The same values with type null give null.
         */
        fun getDisplayName(): String? {
            val name = vehicleName
            if (!name.isNullOrEmpty()) return name

            val displayName = "$make $model"
            return if (displayName.trim().isEmpty() || type == null) null else displayName.trim()
        }

        /**
         * Named CREATOR so that Android's Parcelable machinery finds the creator through the
         * static field of that name.
         */
        companion object CREATOR : Parcelable.Creator<VehicleParcelable> {
            override fun createFromParcel(source: Parcel): VehicleParcelable {
                return VehicleParcelable(source)
            }

            override fun newArray(size: Int): Array<VehicleParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Stateless helpers shared by the manager and by outside callers.
     */
    companion object VehicleHelper {
        /**
         * Builds a vehicle that is not yet saved, with every parcelable field except objectId. A
         * null id is expected here.
         */
        fun createVehicle(vehicleParcelable: VehicleParcelable): RestApi.Vehicle {
            val vehicle = RestApi.newVehicle()
            applyParcelableFields(vehicle, vehicleParcelable)
            return vehicle
        }

        @JvmStatic
        fun isDefaultVehicle(vehicle: RestApi.VehicleInfo?): Boolean {
            // A vehicle without an objectId is never treated as the default.
            if (vehicle == null || vehicle.getObjectId() == null)
                return false
            // Get the default vehicle id
            val defaultVehicleId = UserManager.getInstance().defaultVehicle
            return vehicle.getObjectId() == defaultVehicleId
        }

        /* Set the provided vehicle as default. If vehicle object is null reset default vehicle. */
        fun setDefaultVehicle2(context: Context?, vehicle: RestApi.VehicleInfo?) {
            // An empty string, not null, marks that there is no default. The action is sent on
            // every call, including when the id did not change.
            UserManager.getInstance().defaultVehicle = if (vehicle == null) "" else vehicle.getObjectId()
            // report that the default vehicle was updated
            RestApi.sendVehiclesAction(context, "default_updated")
        }

        /**
         * Puts the drive on the vehicle (or takes it off its vehicle when null) and saves the
         * drive; the task fails when the save does.
         */
        @JvmStatic
        fun updateDriveVehicle(context: Context, drive: IDriveMutable, vehicle: BaseVehicle?): Task<Void> {
            // Changes the drive's vehicle first and then saves the drive. The callback-based save
            // is turned into a Bolts task through a TaskCompletionSource.
            if (vehicle == null) {
                drive.removeVehicle()
            } else {
                drive.updateVehicle(vehicle)
            }
            val completion = TaskCompletionSource<Void>()
            drive.save(context.applicationContext, RestApi.getUpdater(), object : Callback2<Void> {
                override fun onSuccess(result: Void?) {
                    completion.setResult(null)
                }

                override fun onFailure(e: Exception?) {
                    // A failure that arrives without an exception still fails the task, using a
                    // generic exception.
                    completion.setError(e ?: Exception("Failed to update vehicle for drive!"))
                }
            })
            return completion.task
        }

        /**
         * Copies ten fields. objectId is never copied, so the target keeps its own identity.
         */
        fun applyParcelableFields(dst: RestApi.Vehicle, vehicle: VehicleParcelable) {
            dst.setMake(vehicle.make)
            dst.setModel(vehicle.model)
            dst.setYear(vehicle.year)
            dst.setName(vehicle.vehicleName)
            dst.updateNotes(vehicle.notes)
            dst.setOdometer(vehicle.odometer)
            dst.setActive(vehicle.isActive)
            dst.setType(vehicle.type)
            dst.setMacAddress(vehicle.btMacAddress)
            dst.setAutoAssigned(vehicle.btIsAutoassigned)
        }
    }
}
