/*
 * Writes each ActivityRecognitionDeviceEvent as an object with className, taken from getClassName,
 * and eventObj, the event as the context serializes it. Reading loads the named class and
 * deserializes eventObj as that class.
 */
package com.microsoft.cyronia.iqtelemetry;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import params.ActivityRecognitionDeviceEvent;

import java.lang.reflect.Type;

/**
 * Serializes polymorphic events together with their class name, so they can be
 * deserialized back into the concrete class.
 */

public class PinnableEventAdapter
        implements JsonSerializer<ActivityRecognitionDeviceEvent>, JsonDeserializer<ActivityRecognitionDeviceEvent> {

    private Class loadClass(String c) {
        try {
            // Passing false loads the class without running its static initializers. Any class
            // that is not an ActivityRecognitionDeviceEvent is rejected before deserializing.
            Class<?> clazz = Class.forName(c, false, PinnableEventAdapter.class.getClassLoader());
            if (!ActivityRecognitionDeviceEvent.class.isAssignableFrom(clazz)) {
                throw new JsonParseException("Not an event class: " + c);
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            // Both failure paths reach callers as a JsonParseException.
            throw new JsonParseException(e.getMessage());
        }
    }

    @Override
    public ActivityRecognitionDeviceEvent deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) {
        // A missing className key makes getAsString fail with a NullPointerException.
        JsonObject jo = je.getAsJsonObject();

        // Deserialize the "eventObj" element as the class named in "className"
        Class clazz = loadClass(((JsonPrimitive) jo.get("className")).getAsString());
        return jdc.deserialize(jo.get("eventObj"), clazz);
    }

    @Override
    public JsonElement serialize(ActivityRecognitionDeviceEvent ede, Type type, JsonSerializationContext jsc) {
        JsonObject ret = new JsonObject();
        ret.addProperty("className", ede.getClassName());
        // The context serializes the event with the fields of its runtime class, and deserialize
        // reads that class back.
        ret.add("eventObj", jsc.serialize(ede));
        return ret;
    }

}
