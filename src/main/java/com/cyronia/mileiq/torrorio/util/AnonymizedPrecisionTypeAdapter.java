/*
 * Serializes Double values through Gson, cutting their precision by a per-thread format string set
 * around one serialization; reading is left untouched. A caller sets the format, serializes, then
 * resets it. Because the format is thread-local, other threads serializing at the same time keep
 * full precision.
 */
package com.cyronia.mileiq.torrorio.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Writes a coordinate with full precision, or cut to the format set for one serialization (for
 * example "%.2f"), so logged events don't give away exact positions.
 */
public class AnonymizedPrecisionTypeAdapter extends TypeAdapter<Double> {
    private static final ThreadLocal<String> anonymizedPrecision = new ThreadLocal<>();

    public static void setAnonymizedPrecision(String format) {
        anonymizedPrecision.set(format);
    }

    public static void resetAnonymizedPrecision() {
        anonymizedPrecision.remove();
    }

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        String format = anonymizedPrecision.get();
        if (value == null) {
            out.nullValue();
        } else if (format == null) {
            out.value(value);
        } else {
            // Formats with Locale.US so the decimal separator is a dot that parseDouble accepts.
            // For example, 47.123456 with "%.2f" becomes "47.12" and is written as 47.12.
            out.value(Double.parseDouble(String.format(Locale.US, format, value)));
        }
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextDouble();
    }
}
