/*
 * A Gson TypeAdapter for Date. read dispatches on the type of the next token. Every string form
 * goes through one ISO 8601 parse, which turns bad input into a JsonParseException.
 */
package com.cyronia.mileiq.service.api.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Reads the dates the server sends in any of its forms: an ISO 8601 string, epoch milliseconds,
 * or a {"__type":"Date","iso":"..."} object. Writes ISO 8601 (UTC, with milliseconds).
 */
public class FlexibleDateAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(ISO8601Utils.format(value, true));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // A number is taken as epoch milliseconds, so 1500 gives a Date 1.5 seconds after
                // the epoch.
                return new Date(in.nextLong());
            case BEGIN_OBJECT:
                Date date = null;
                in.beginObject();
                while (in.hasNext()) {
                    // Only the iso member matters: __type and any other member are skipped, and if
                    // iso appears twice the last one wins.
                    if ("iso".equals(in.nextName())) {
                        date = parse(in.nextString());
                    } else {
                        in.skipValue();
                    }
                }
                in.endObject();
                // An object without iso yields null instead of failing.
                return date;
            default:
                // Any other token is read as a string, such as the bare ISO form.
                return parse(in.nextString());
        }
    }

    private static Date parse(String text) {
        try {
            // ParsePosition 0 starts parsing at the beginning of the text.
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonParseException("Not a date: " + text, e);
        }
    }
}
