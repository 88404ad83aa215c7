/*
 * Describes one DriveStateService command. The static factories build it, getIntent packs it into
 * intent extras, and fromIntent rebuilds it from them. Each command has a type, an optional
 * serialized device event, an optional debug state and the time it was queued. Null marks a
 * missing device event, and -1 marks an unset debug state.
 */
package com.cyronia.mileiq.torrorio.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventSerializer;
import util.log.Logger;

/**
 * Describes the commands that
 * {@link com.cyronia.mileiq.torrorio.services.DriveStateService} supports.
 */
@Keep
public class DriveStateServiceCommand {

    @Keep
    public enum CommandType {
        /**
         * Each code differs from the constant's ordinal and the codes have gaps. For example,
         * CHECK_SETTINGS has ordinal 13 but code 16, so the code and the ordinal are not
         * interchangeable.
         */
        NONE(-1),
        TRACKING_START(0),
        TRACKING_STOP(1),
        REBOOTED(2),
        DEBUG(3),
        AIRPLANE_MODE_OFF(4),
        CHECK_LOCATION_ALARM(5),
        POWER_STATE_CHANGED(6),
        CLEAR_LAST_ARRIVAL_LOCATION(8),
        TIMER_ALARM(12),
        CHECK_FOREGROUND(13),
        DEVICE_EVENT(14),
        START_FOREGROUND(15),
        CHECK_SETTINGS(16),
        CHECK_ACTIVITY_TRANSITION_TRACKING(18),
        TRACKING_PAUSE(19),
        DEBUG_SET_STATE(126);

        @SerializedName("code")
        private final int code;

        CommandType(int code)
        {
            this.code = code;
        }

        int getCode()
        {
            return code;
        }
    }

    /**
     * These keys are shared by getIntent and fromIntent, so a command survives the trip only while
     * both use the same keys.
     */
    static final String EXTRA_COMMAND = "EXTRA_COMMAND";
    static final String EXTRA_DEVICE_EVENT = "EXTRA_DEVICE_EVENT";
    static final String EXTRA_STATE = "EXTRA_STATE";
    static final String EXTRA_ENQUEUE_TIME = "EXTRA_ENQUEUE_TIME";

    @SerializedName("commandType")
    private final CommandType commandType;
    @SerializedName("deviceEvent")
    private final String deviceEvent;
    @SerializedName("debugState")
    private final int debugState;
    @SerializedName("enqueueTime")
    private final long enqueueTime;

    DriveStateServiceCommand(CommandType commandType, String deviceEvent, int debugState,long time)
    {
        this.commandType = commandType;
        this.deviceEvent = deviceEvent;
        this.debugState = debugState;
        this.enqueueTime = time;
    }

    /**
     * Uses a null device event and a -1 debug state, the same defaults fromIntent applies when
     * those extras are missing.
     */
    public static DriveStateServiceCommand fromCommandType(CommandType commandType,long time)
    {
        return new DriveStateServiceCommand(commandType, null, -1, time);
    }

    public static DriveStateServiceCommand fromDeviceEvent(DeviceEventSerializer deviceEvent, long time)
    {
        // The event is serialized to a String here, so the command can travel as a plain string
        // extra.
        return new DriveStateServiceCommand(CommandType.DEVICE_EVENT,
                                            DeviceEventSerializer.serialize(deviceEvent),
                                            -1,time);
    }

    public static DriveStateServiceCommand fromDebugState(int state, long time)
    {
        return new DriveStateServiceCommand(CommandType.DEBUG_SET_STATE, null, state,time);
    }

    /**
     * A command extra of the wrong type is logged and replaced by NONE instead of throwing.
     * Missing extras fall back to null, -1 and 0.
     */
    static DriveStateServiceCommand fromIntent(Intent intent)
    {
        CommandType commandType;
        try {
            commandType = (CommandType) intent.getSerializableExtra(EXTRA_COMMAND);
        } catch(ClassCastException e) {
            commandType = CommandType.NONE;
            Logger.warn(e, "Unable to retrieve command from intent %s", intent);
        }
        String deviceEvent = intent.getStringExtra(EXTRA_DEVICE_EVENT);
        int debugState = intent.getIntExtra(EXTRA_STATE, -1);
        long enqueueTime = intent.getLongExtra(EXTRA_ENQUEUE_TIME,0);

        return new DriveStateServiceCommand(commandType, deviceEvent, debugState, enqueueTime);
    }

    CommandType getCommandType() {
        return commandType;
    }

    String getDeviceEvent() {
        return deviceEvent;
    }

    int getDebugState() {
        return debugState;
    }

    long getEnqueueTime() {
        return enqueueTime;
    }

    int getCommandValue() {
        return commandType.getCode();
    }

    public Intent getIntent(Context context) {
        final Intent intent = new Intent(context, DriveStateService.class);
        // The enum is stored as a Serializable extra, which is why fromIntent reads it back with
        // getSerializableExtra and a cast. debugState and enqueueTime are always written, even
        // when they hold -1 or 0.
        intent.putExtra(EXTRA_COMMAND, commandType);
        intent.putExtra(EXTRA_DEVICE_EVENT, deviceEvent);
        intent.putExtra(EXTRA_STATE, debugState);
        intent.putExtra(EXTRA_ENQUEUE_TIME, enqueueTime);
        return intent;
    }

    @Override
    public String toString() {
        // For example, fromDebugState(3, 500) prints "DEBUG_SET_STATE debugState: 3 enqueueTime:
        // 500". The device event is left out because it is null.
        StringBuilder builder = new StringBuilder(commandType.toString());

        if(debugState != -1) {
            builder.append(" debugState: ").append(debugState);
        }

        if(deviceEvent != null) {
            builder.append(" deviceEvent: ").append(deviceEvent);
        }

        builder.append(" enqueueTime: ").append(enqueueTime);

        return builder.toString();
    }

}
