package app.drive.state;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps this record by the serialized names below, so renaming the Java fields does not change
 * the JSON keys.
 */
public class StateRecord {

  @SerializedName("state")
  public int state;

  @SerializedName("stateEntryTime")
  public long stateEntryTime;
}
