/*
 * Room type converters that store String maps and Attachment lists as JSON text through JSONParser
 * and rebuild them on read. The anonymous TypeToken subclasses keep the generic types for the
 * parser.
 */
package com.lanrodor.commons.database

import com.google.gson.reflect.TypeToken
import com.lanrodor.entities.Attachment
import com.lanrodor.xmpp.utils.JSONParser
import java.util.HashMap

class TypeConverter {
    @androidx.room.TypeConverter
    fun mapToJSONString(value: Map<String, String>?): String? {
        return if (value == null) null else JSONParser.getToJSON(value)
    }

    @androidx.room.TypeConverter
    fun jsonStringToMap(json: String?): Map<String, String> {
        // A NULL column reads back as an empty map, so a stored null map does not come back as
        // null.
        if (json == null) return HashMap()
        return JSONParser.getFromJSON<Map<String, String>>(json, object : TypeToken<Map<String, String>>() {}.type)
    }

    @androidx.room.TypeConverter
    fun listAttachmentToJSONString(value: List<Attachment>): String {
        return JSONParser.getToJSON(value)
    }

    @androidx.room.TypeConverter
    fun jsonStringToListAttachment(json: String): List<Attachment> {
        return JSONParser.getFromJSON<List<Attachment>>(json, object : TypeToken<List<Attachment>>() {}.type)
    }
}
