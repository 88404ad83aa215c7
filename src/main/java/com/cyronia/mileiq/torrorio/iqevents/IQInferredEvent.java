package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcelable;

/**
 * An event the detection engine infers from its input, such as a way point.
 */
public interface IQInferredEvent extends Parcelable {
}
