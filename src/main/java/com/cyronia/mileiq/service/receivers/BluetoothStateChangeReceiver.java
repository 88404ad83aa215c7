/*
 * Reacts to three broadcasts: the Bluetooth adapter changing state, and a device connecting or
 * disconnecting. When the adapter turns on, it saves the list of car devices, posts a
 * BluetoothStateEvent on the event bus, and sends an analytics summary of bonded devices, but only
 * if that set has changed since the last hash was stored. When a device of class 1032 connects or
 * disconnects, it stores or clears the connected MAC address. If the setting allows, it also
 * records a BluetoothEvent on a background thread, using goAsync. The methods share their state
 * only through the PreferenceStore keys PREF_BLUETOOTH_DEVICES, PREF_BLUETOOTH_DEVICES_HASH and
 * PREF_BLUETOOTH_CONNECTED_MAC_ADDRESS.
 */
package com.cyronia.mileiq.service.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.trip.prefs.DriveSyncManager;
import app.util.AppLog;
import app.util.Utilities2;

import concurrency.ExecutorProvider;

import drive.BluetoothStateEvent;

import java.util.Date;
import java.util.List;
import java.util.Set;

import logging.Logger2;

import app.bluetooth.events.BluetoothEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import json.GsonProvider; // was json.JsonMapper

public class BluetoothStateChangeReceiver extends BroadcastReceiver {

    /**
     * Runs on the background executor. It builds a record with connected and registered as 1 or 0,
     * plus the current epoch milliseconds, then hands the record to DriveSyncManager.
     */
    private static void recordBtEvent(Context context, BluetoothDevice bluetoothDevice, boolean connected, PendingResult pendingResult) {
        Logger2.info("BluetoothStateChangeReceiver recordBtEventsAsync is called ");
        boolean isDeviceAlreadyRegistered = Utilities2.isDeviceAlreadyRegistered(context, bluetoothDevice.getAddress());
        Logger2.info("BluetoothStateChangeReceiver isDeviceAlreadyRegistered " + isDeviceAlreadyRegistered + " mac address " + bluetoothDevice.getAddress());
        BluetoothEvent record = new BluetoothEvent(
                bluetoothDevice.getName(),
                bluetoothDevice.getAddress(),
                connected ? 1 : 0,
                isDeviceAlreadyRegistered ? 1 : 0,
                new Date().getTime());

        DriveSyncManager.getInstance().recordBtEvent(context, record);

        // Closes the goAsync window opened in recordBtEventAsync. Because it comes after the
        // record is handed off, the broadcast stays active until the recording call returns.
        pendingResult.finish();
    }

    private void recordBtEventAsync(Context context, BluetoothDevice bluetoothDevice, boolean connected) {
        // goAsync must be called on the thread running onReceive, which is why it happens here
        // rather than inside the executor task. The PendingResult it returns is passed along so
        // the background task can finish it.
        final PendingResult pendingResult = goAsync();

        ExecutorProvider.getInstance().getBackgroundExecutor().execute(() -> recordBtEvent(context, bluetoothDevice, connected, pendingResult));
    }

    /**
     * Sends the device-list event only when the hash of the current bonded devices differs from
     * the stored hash. The new hash is written only after the events are sent. If sending throws,
     * the stored hash stays unchanged and the next broadcast tries again.
     */
    private void syncDevicesIfChanged(Context context) {
        try {
            String storedHash = PreferenceStore.getString(context, "PREF_BLUETOOTH_DEVICES_HASH", "");
            Set<BluetoothDevice> deviceList = Utilities2.getBondedDevices2(context);
            String newHash = Utilities2.hashBluetoothDevices(deviceList);

            if (!newHash.equals(storedHash)) {
                // Yes, send a event
                sendDeviceListEvent(deviceList);

                AnalyticsCoreManager.getInstance().trackBluetoothVehicleDetected(context, "Background");

                // Store the new hash
                PreferenceStore.putString(context, "PREF_BLUETOOTH_DEVICES_HASH", newHash, false);
            }
        } catch (Exception e) {
            Logger2.error(e, "BluetoothStateChangeReceiver: Send analytics event exception:");
        }
    }

    /**
     * Count is the size of the whole set, while the Type JSON leaves out null devices and devices
     * with no class. For example, three bonded devices with classes 1032, 7936 and null give Count
     * 3, one CarAudio entry, one OBD entry and no Others.
     */
    private void sendDeviceListEvent(Set<BluetoothDevice> deviceList) {
        // Summarise for analytics
        JSONObject obj = buildDevicesJson(deviceList);

        AnalyticsCoreManager.getInstance().trackMixpanel("BluetoothDeviceList", AnalyticsCoreManager.jsonOfPairs(
                "Surface", "App",
                "Platform", "Android",
                "Count", deviceList.size(),
                "Type", obj
        ));

        AppLog.logNonFatalMessage("Bluetooth Devices:" + obj);
    }

    /**
     * Returns early only when an adapter exists and is disabled. With no adapter at all, it still
     * queries the devices. Each call overwrites the stored JSON list.
     */
    private static void saveBluetoothDevices(Context context) {
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        List<BluetoothDeviceModel> list = Utilities2.getBluetoothCarDevices(context);
        PreferenceStore.putString(context, "PREF_BLUETOOTH_DEVICES", GsonProvider.getGson().toJson(list), false);
    }

    /**
     * Acts only on devices whose class is 1032. Devices with any other class, or a null class,
     * change no preference and record no event.
     */
    private void handleCarConnection(Context context, BluetoothDevice bluetoothDevice, boolean connected) {
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        if (bluetoothClass != null) {
            // 1032 is the car audio device class
            if (bluetoothClass.getDeviceClass() == 1032) {
                if (connected) {
                    PreferenceStore.putString(context, "PREF_BLUETOOTH_CONNECTED_MAC_ADDRESS", bluetoothDevice.getAddress(), false);
                } else {
                    PreferenceStore.remove(context, "PREF_BLUETOOTH_CONNECTED_MAC_ADDRESS", false);
                }
                // The connected-address preference is updated whether or not recording is enabled;
                // only the BluetoothEvent depends on the setting.
                if (SettingsManager.getInstance().isBtEventRecordingEnabled(context)) {
                    recordBtEventAsync(context, bluetoothDevice, connected);
                }
            }
        }
    }

    /**
     * Sorts devices into three arrays by device class: 1032 goes to CarAudio, 7936 goes to OBD,
     * and any other class goes to Others. Null devices and devices with a null class are skipped.
     * Each entry holds only the name and the class.
     */
    private JSONObject buildDevicesJson(Set<BluetoothDevice> bluetoothDevices) {
        JSONArray carAudio = new JSONArray();
        JSONArray obd = new JSONArray();
        JSONArray others = new JSONArray();

        for (BluetoothDevice device : bluetoothDevices) {
            if (device != null) {
                BluetoothClass bluetoothClass = device.getBluetoothClass();
                String deviceName = device.getName();
                if (bluetoothClass != null) {
                    if (bluetoothClass.getDeviceClass() == 1032) {
                        carAudio.put(buildDeviceJson(deviceName, bluetoothClass.getDeviceClass()));
                    } else if (bluetoothClass.getDeviceClass() == 7936) {
                        obd.put(buildDeviceJson(deviceName, bluetoothClass.getDeviceClass()));
                    } else {
                        others.put(buildDeviceJson(deviceName, bluetoothClass.getDeviceClass()));
                    }
                }
            }
        }

        return AnalyticsCoreManager.jsonOfPairs(
                "CarAudio", carAudio,
                "OBD", obd,
                "Others", others
        );
    }

    private JSONObject buildDeviceJson(String deviceName, int deviceClass) {
        return AnalyticsCoreManager.jsonOfPairs(
                "Name", deviceName,
                "DeviceClass", deviceClass
        );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra defaults to ERROR, which matches neither branch below, so the
            // broadcast is only logged.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            Logger2.info("BluetoothStateChangeReceiver State Changed: %d", state);
            // Order on STATE_ON: the device list is saved and the event is posted before the
            // bonded-device hash comparison runs.
            if (state == BluetoothAdapter.STATE_ON) {
                saveBluetoothDevices(context);
                UserManager.getEventBus().post(new BluetoothStateEvent(true));
                this.syncDevicesIfChanged(context);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                // Clears the stored connected address so that none remains after the adapter is
                // off.
                PreferenceStore.remove(context, "PREF_BLUETOOTH_CONNECTED_MAC_ADDRESS", false);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice == null) {
                Logger2.warn("BluetoothStateChangeReceiver device connected:" + intent.getAction() + "device is null");
            } else {
                // The try covers only the logging and handleCarConnection, so if they fail, the
                // device sync on the next step still runs.
                try {
                    Logger2.info("BluetoothStateChangeReceiver device connected:" + intent.getAction() + "name:" + bluetoothDevice.getName() + "class:" + bluetoothDevice.getBluetoothClass());
                    handleCarConnection(context, bluetoothDevice, true);
                } catch (Exception e) {
                    Logger2.error(e, "BluetoothStateChangeReceiver device connected: Exception while updating and logging device details");
                }
                // The bonded-device check runs on connect and on adapter-on, but not on
                // disconnect.
                this.syncDevicesIfChanged(context);
            }

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                Logger2.warn("BluetoothStateChangeReceiver device disconnected:" + intent.getAction() + "device is null");
            } else {
                try {
                    Logger2.info("BluetoothStateChangeReceiver device disconnected:" + intent.getAction() + "name:" + device.getName() + "class:" + device.getBluetoothClass());
                    handleCarConnection(context, device, false);
                } catch (Exception e) {
                    Logger2.error(e, "BluetoothStateChangeReceiver device disconnected: Exception while updating and logging device details");
                }
            }
        }
    }
}
