/*
 * Declares both a Gson TypeAdapter and a JsonDeserializer for Worksheet, so it can be registered
 * in either role. As written, deserialize and read return null, and write emits nothing for any
 * value.
 */
package com.lanrodor.worksheets.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Package-private, so only classes in com.lanrodor.worksheets.entity can reference or register it.
 */
class WorkSheetAdapter extends TypeAdapter<Worksheet> implements JsonDeserializer<Worksheet> {
    @Override
    public Worksheet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return null;
    }

    @Override
    public void write(JsonWriter out, Worksheet value) throws IOException {
    }

    @Override
    public Worksheet read(JsonReader in) throws IOException {
        return null;
    }
}
