/*
 * Relays drive-event commands to DriveEventService and forwards broadcast events onto the main
 * activity's event bus. Each public method builds an explicit intent for DriveEventService
 * carrying an integer EXTRA_COMMAND, and adds a RecordingDescription when the operation targets
 * one recording, then starts the service, which decides what each code does. The nested receiver
 * takes broadcasts with the post-main-bus action and posts the carried event object to
 * MainActivity.getMainBus(). The instance holds no fields, so the singleton only provides a shared
 * access point.
 */
package com.cyronia.mileiq.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.service.model.RecordingDescription;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.service.DriveEventService;

public class DataServiceManager
{
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static DataServiceManager instance;

    private DataServiceManager()
    {
    }

    public static DataServiceManager getInstance()
    {
        if (instance == null)
        {
            instance = new DataServiceManager();
        }

        return instance;
    }

    /**
     * Static, so it can be created without a DataServiceManager instance.
     */
    public static class DataServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts with any other action are ignored.
            if ("com.cyronia.mileiq.action.ACTION_POST_MAIN_BUS".equals(intent.getAction()))
            {
                Object object;
                // The parcelable extra wins when present; otherwise the serializable EXTRA_EVENT
                // is read, and if neither exists a null object is posted.
                if (intent.hasExtra("EXTRA_PARCELABLE_EVENT"))
                {
                    object = intent.getParcelableExtra("EXTRA_PARCELABLE_EVENT");
                }
                else
                {
                    object = intent.getSerializableExtra("EXTRA_EVENT");
                }
                MainActivity.getMainBus().post(object);
            }
        }
    }

    /**
     * Targets one recording, so the RecordingDescription is sent along with its command code.
     */
    public void deleteDeviceEvents(Context context, RecordingDescription recording)
    {
        AppLogger.info("deleteDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 124);
        intent.putExtra("EXTRA_RECORDING_DESCRIPTION", recording);
        context.startService(intent);
    }

    public void renameDeviceEvents(Context context, RecordingDescription recording)
    {
        AppLogger.info("renameDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 123);
        intent.putExtra("EXTRA_RECORDING_DESCRIPTION", recording);
        context.startService(intent);
    }

    public void playDeviceEvents(Context context, RecordingDescription recording)
    {
        AppLogger.info("playDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 122);
        intent.putExtra("EXTRA_RECORDING_DESCRIPTION", recording);
        context.startService(intent);
    }

    /**
     * Needs no recording, so only the command code is sent.
     */
    public void recordDeviceEvents(Context context)
    {
        AppLogger.info("recordDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 120);
        context.startService(intent);
    }

    public void stopDeviceEvents(Context context)
    {
        AppLogger.info("stopDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 121);
        context.startService(intent);
    }

    public void listDeviceEvents(Context context)
    {
        AppLogger.info("listDeviceEvents");
        Intent intent = new Intent(context, DriveEventService.class);
        intent.putExtra("EXTRA_COMMAND", 125);
        context.startService(intent);
    }
}
