/*
 * Converts java.util.Date values to and from JSON strings for Gson, using one SimpleDateFormat
 * instance that both directions share. Both methods are synchronized on the adapter because
 * SimpleDateFormat keeps mutable state while it formats or parses.
 */
package com.lanrodor.commons.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class AitDateTimeJsonAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    private var dateFormat: DateFormat

    init {
        // The 'T' and 'Z' are quoted literals, so they are written and expected as plain
        // characters, for example 2020-01-31T09:05:00.000Z.
        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }

    @Synchronized
    override fun serialize(date: Date, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
        return JsonPrimitive(dateFormat.format(date))
    }

    @Synchronized
    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Date {
        try {
            // A string that does not match the pattern is rethrown as Gson's JsonParseException,
            // which wraps the original ParseException.
            return dateFormat.parse(jsonElement.asString)
        } catch (e: ParseException) {
            throw JsonParseException(e)
        }

    }
}
