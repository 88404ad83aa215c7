/*
 * Converts Date values to and from JSON strings in the pattern year-month-day, T, then
 * hours:minutes:seconds, always read and written in GMT. JSON null maps to a null Date in both
 * directions.
 */
package com.cyronia.iqupdate.util;

import androidx.annotation.Keep;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes dates as "yyyy-MM-dd'T'HH:mm:ss" strings in the GMT time zone.
 */
@Keep
public class LocalDateTypeAdapter  extends TypeAdapter<Date> {

    /**
     * The pattern has no milliseconds and no zone offset, so writing drops milliseconds and
     * reading assumes GMT. Locale.US keeps the digits and separators fixed whatever the device
     * locale is.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public LocalDateTypeAdapter() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        String dateFormatAsString = dateFormat.format(value);
        out.value(dateFormatAsString);
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            String dateAsString = in.nextString();
            // parse starts at the beginning of the string and ignores trailing text, so a value
            // with extra characters after the seconds still parses. A malformed string turns into
            // a JsonParseException.
            return dateFormat.parse(dateAsString);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
