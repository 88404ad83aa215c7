/*
 * Marks the engine's input events, which can be parcelled and report a numeric type code.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcelable;

/**
 * An input event of the detection engine (device events 100 to 104, power state 105).
 */
public interface IQRawEvent extends Parcelable {
    int getEventType();
}
