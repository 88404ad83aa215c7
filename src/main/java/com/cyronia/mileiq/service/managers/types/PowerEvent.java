/*
 * Holds one battery reading, made of a timestamp, a level and a power state. It is built by create
 * and exposed both as Jackson properties and as an org.json object.
 */
package com.cyronia.mileiq.service.managers.types;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.facility.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerEvent {
  @JsonProperty
  long timestamp;

  @JsonProperty
  float batteryLevel;

  @JsonProperty
  int powerState;

  public JSONObject toJSON() {
    JSONObject json = new JSONObject();

    try {
      // A JSONException here is logged rather than thrown, so toJSON still returns the object with
      // whatever keys were put before the failure.
      json.put("timestamp", this.timestamp);
      json.put("batteryLevel", this.batteryLevel);
      json.put("powerState", this.powerState);
    } catch (JSONException e) {
      AppLogger.e("PowerEvent.toJSON", e);
    }

    return json;
  }

  /**
   * Static factory that sets all three fields; an instance made with the default constructor keeps
   * zero in each field.
   */
  public static PowerEvent create(long timestamp, float batteryLevel, int powerState) {
    PowerEvent powerEvent = new PowerEvent();
    powerEvent.timestamp = timestamp;
    powerEvent.batteryLevel = batteryLevel;
    powerEvent.powerState = powerState;

    return powerEvent;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public float getBatteryLevel() {
    return this.batteryLevel;
  }

  public int getPowerState() {
    return this.powerState;
  }

}
