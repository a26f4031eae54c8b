/*
 * Lets Gson handle Optional fields: the factory spots the Optional type, fetches Gson's adapter
 * for the value type, and wraps it, so the JSON holds the bare value or null.
 */
package com.pi.gson.deserializers;

import com.annimon.stream.Optional;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An Optional is written as its value, or null when empty, and read back the same way.
 */
public class OptionalTypeAdapter<E> extends TypeAdapter<Optional<E>> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so it tries the
            // next one.
            if (type.getRawType() != Optional.class) {
                return null;
            }
            // For Optional<String> the value type is String; a raw Optional falls back to Object,
            // whose values come back as Gson's generic maps, lists and numbers.
            Type valueType = type.getType() instanceof ParameterizedType
                    ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0]
                    : Object.class;
            // The unchecked cast holds because T is Optional of the value type found above.
            return (TypeAdapter<T>) new OptionalTypeAdapter<>(gson.getAdapter(TypeToken.get(valueType)));
        }
    };

    private final TypeAdapter<E> adapter;

    private OptionalTypeAdapter(TypeAdapter<E> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void write(JsonWriter out, Optional<E> value) throws IOException {
        // A null Optional and an empty one are both written as JSON null.
        if (value != null && value.isPresent()) {
            adapter.write(out, value.get());
        } else {
            out.nullValue();
        }
    }

    @Override
    public Optional<E> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return Optional.empty();
        }
        // ofNullable covers an inner adapter that returns null for a non-null token.
        return Optional.ofNullable(adapter.read(in));
    }
}
