/*
 * Marks events about the engine itself, which can be parcelled and report a numeric type code.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcelable;

/**
 * An event about the detection engine itself (initialized 1, tracking changed 2).
 */
public interface IQSDKEvent extends Parcelable {
    int getEventType();
}
