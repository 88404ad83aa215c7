package app.drive.state;

import androidx.annotation.IntDef;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps this record by the serialized names below, so renaming the Java fields does not change
 * the JSON keys.
 */
public class StateRecord {

  /** The stored state types: search, stay, arrival, last known, idle, failed first fix, departure. */
  @IntDef({0, 1, 2, 3, 4, 7, 9})
  public @interface StateType {}

  @SerializedName("state")
  public int state;

  @SerializedName("stateEntryTime")
  public long stateEntryTime;
}
