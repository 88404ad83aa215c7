/*
 * Callback contract for reporting trip and unclassified-trip counts, and each activity that
 * starts.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

public interface ActivityListener {
	void onUpdate(Context context, int cntTrips, int cntUnclassifiedTrips); 
	
	void onActivityStarted(Activity activity);
}
