package com.lanrodor.global.worksheets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

import org.json.JSONObject

/**
 * Flattens one JSON object into string pairs. A null element yields an empty map.
 */
class ContentJsonDeserializer : JsonDeserializer<Map<String, String>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Map<String, String> {

        val map = hashMapOf<String, String>()
        // Any non-object element, including JSON null, makes asJsonObject throw instead of
        // returning empty.
        val jsonObject = json?.asJsonObject ?: return map

        jsonObject.entrySet().forEach {
            if (it.key == "worksheet") {
                // A "worksheet" entry is kept as raw JSON, and only when it is an object
                if (it.value is JsonObject || it.value is JSONObject) {
                    map[it.key] = it.value.toString()
                }
            } else {
                // JSON null values are skipped; asString throws for object or array values
                // under any key but "worksheet".
                if (!it.value.isJsonNull) {
                    map[it.key] = it.value.asString
                }
            }
        }
        return map
    }
}
