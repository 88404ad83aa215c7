/*
 * This is a callback contract, not a fragment. The list calls requestWorkHours to receive the
 * schedule, reports each edit through onWorkHoursChanged, and uses getSupportFragmentManager to
 * show its time picker.
 */
package callbacks;

import androidx.fragment.app.FragmentManager;

import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

/**
 * What the work hours list needs from the screen hosting it: the schedule to show, word of
 * every edit, and a fragment manager for the time picker.
 */
public interface WorkHoursFragment {

    /** Asks the host to hand the current schedule to the list (MultipleWorkHoursFragment.setWorkHours). */
    void requestWorkHours();

    /** The schedule as edited so far. */
    void onWorkHoursChanged(MultipleWorkHours workHours);

    FragmentManager getSupportFragmentManager();
}
