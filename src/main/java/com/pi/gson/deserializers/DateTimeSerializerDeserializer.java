/*
 * Converts DateTime to and from a JSON string, with one formatter passed in for both directions.
 */
package com.pi.gson.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import java.lang.reflect.Type;

/**
 * Writes and reads a DateTime as a string in the given format.
 */
public class DateTimeSerializerDeserializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    /**
     * The same formatter prints and parses, so a value only round-trips when the pattern holds
     * every field that matters.
     */
    private final DateTimeFormatter formatter;

    public DateTimeSerializerDeserializer(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(formatter.print(src));
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Text that does not fit the pattern makes parseDateTime throw IllegalArgumentException.
        return formatter.parseDateTime(json.getAsString());
    }
}
