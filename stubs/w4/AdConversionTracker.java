package w4;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad-conversion reporter (shrunk name; not served): logs the conversion to logcat. */
public final class AdConversionTracker {

    private AdConversionTracker() {
    }

    public static void trackConversion(Context context, String conversionId, String label, String value, boolean repeatable) {
        Log.d("AdConversion", conversionId + "/" + label + " value=" + value + " repeatable=" + repeatable);
    }
}
