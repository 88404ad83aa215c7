/*
 * Subclasses supply a tag. shiftTime is package-private, so only classes in this package can
 * implement it.
 */
package com.cyronia.mileiq.service.deviceevent;

/**
 * Base of the detection engine's device events: each names itself with a tag and can have its
 * timestamp shifted.
 */
public abstract class DeviceEvent2
{
    public abstract String getTag();

    abstract void shiftTime(long milliseconds);
}
