/*
 * Reads and writes a Boolean in JSON, reading by token type and writing plain true/false.
 */
package com.pi.gson.deserializers;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a boolean given as 1/0 (number or text) or true/false. A null stays null.
 */
public class BooleanAsIntAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Always written as a JSON boolean, not as 1 or 0.
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any nonzero integer is true: 2 gives true, 0 gives false; a fraction such as 1.5
                // makes nextInt throw.
                return in.nextInt() != 0;
            case STRING:
                String value = in.nextString();
                // "1" or "true" in any letter case gives true; "0", "yes" or "" give false.
                return "1".equals(value) || Boolean.parseBoolean(value);
            default:
                // BOOLEAN tokens land here; an array or object makes nextBoolean throw.
                return in.nextBoolean();
        }
    }
}
