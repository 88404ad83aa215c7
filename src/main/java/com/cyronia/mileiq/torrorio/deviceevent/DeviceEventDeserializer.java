/*
 * A Gson deserializer that picks the concrete DeviceEvent class from the JSON object's "subclass"
 * string and hands the same element back to Gson for that class. The case labels must equal the
 * getSubclass values of the matching classes, so each new event class needs a case here.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class DeviceEventDeserializer implements JsonDeserializer<DeviceEvent> {
  @Override
  public DeviceEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

    // The element must be a JSON object with a string member named subclass.
    String kind = json.getAsJsonObject().get("subclass").getAsString();
    switch (kind) {
      case "activity":
        return context.deserialize(json, DeviceEventActivityRecognitionResult.class);
      case "activity_transition":
        return context.deserialize(json, DeviceEventActivityTransition.class);
      case "arrival":
        return context.deserialize(json, DeviceEventArrival.class);
      case "departure":
        return context.deserialize(json, DeviceEventDeparture.class);
      case "geofence":
        return context.deserialize(json, DeviceEventGeofencingEvent.class);
      case "location":
        return context.deserialize(json, DeviceEventLocation.class);
      case "context":
        return context.deserialize(json, DeviceEventContextChange.class);
      case "state":
        return context.deserialize(json, DeviceEventState.class);
      default:
        // Any subclass string without a case here is rejected with IllegalArgumentException
        // instead of returning null.
        throw new IllegalArgumentException("unknown type " + kind);
    }
  }
}
