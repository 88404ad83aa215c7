/*
 * Keeps the user's chosen calendar ids in preferences as a single comma-joined string. Select and
 * deselect each read the whole list, change one entry and write the whole list back through
 * saveSelectedCalendars, which also records when a calendar was first selected.
 */
package app.calendar;

import android.content.Context;

import app.logging.Logger2;
import app.prefs.PreferenceStore;
import app.util.Utilities2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SelectedCalendars {
  public static void deselectCalendar(Context context, String calId) {
    List<String> idsList = getSelectedCalendars(context);
    // Removes only the first matching id; an id that is not stored is logged and the list is saved
    // back unchanged.
    if (idsList.contains(calId)) {
      idsList.remove(calId);
    } else {
      Logger2.logFormatted("ERROR: Deselect a non-stored calendar: calendarID = %s", calId);
    }
    saveSelectedCalendars(context, idsList);
  }

  /**
   * Get selected calendar IDs, represented as an string array. If there is
   * none, return null;
   */
  public static String[] getSelectedIds(Context context) {
    String sitStr = PreferenceStore.getString(context, "PREF_CHECKED_CALENDAR_IDS", null);
    // Trailing empty strings are dropped by split, so a stored "3,7," reads back as {"3","7"}.
    return !Utilities2.isNullOrEmpty(sitStr) ? sitStr.split(",") : null;
  }

  public static List<String> getSelectedCalendars(Context context) {
    if (getSelectedIds(context) == null) {
      return new ArrayList<>(0);
    }
    return new ArrayList<>(Arrays.asList(getSelectedIds(context)));
  }

  public static boolean isCalendarSelected(Context context, String calendarID) {
    return getSelectedCalendars(context).contains(calendarID);
  }

  public static void selectCalendar(Context context, String calId) {
    List<String> idsList = getSelectedCalendars(context);
    // Skips ids that are already stored, so an id appears at most once.
    if (!idsList.contains(calId)) {
      idsList.add(calId);
    }
    saveSelectedCalendars(context, idsList);
  }

  public static void saveSelectedCalendars(Context context, List<String> ids) {
    // Store ids as string.
    StringBuilder newSelectedIdsStr = new StringBuilder();
    String id;
    // The update clause runs after the body assigns id, so each id is appended with a trailing
    // comma: ["3","7"] becomes "3,7," and an empty list becomes an empty string.
    for (Iterator<String> i = ids.iterator(); i.hasNext(); newSelectedIdsStr.append(id + ",")) {
      id = i.next();
    }
    PreferenceStore.putString(context, "PREF_CHECKED_CALENDAR_IDS", newSelectedIdsStr.toString(),
        true);
    // If no calendar was selected before, store the current time.
    long firstSelectedTime = PreferenceStore.getLong(context,
        "PREF_FIRST_TIME_CALENDAR_SELECTED_MILLIS", -1L);
    // -1 marks that no time was recorded yet, so only the first save stores the current time, and
    // later saves leave it unchanged.
    if (firstSelectedTime == -1L) {
      PreferenceStore.putLong(context, "PREF_FIRST_TIME_CALENDAR_SELECTED_MILLIS", System.currentTimeMillis());
    }
  }

  public static boolean hasSelectedCalendars(Context context) {
    // True whenever the stored string is non-null; saveSelectedCalendars always writes a string,
    // so this stays true even after saving an empty list.
    return PreferenceStore.getString(context, "PREF_CHECKED_CALENDAR_IDS", null) != null;
  }
}
