package com.cyronia.mileiq.torrorio.deviceevent;

import com.cyronia.mileiq.torrorio.iqevents.IQRawEvent;

/**
 * A generic input event to the algorithm
 */
public abstract class DeviceEvent implements IQRawEvent {
    /**
     * Subclass part of json kind field
     * @return "location" or whichever
     */
    public abstract String getSubclass();
    /**
     * Time of the event in milliseconds since the epoch, as stored in each subclass's time field.
     */
    public abstract long getTime();
}
