/*
 * Converts nested Kotlin lists and maps into kotlinx.serialization JSON trees by recursion: maps
 * become objects, lists become arrays, and every other non-null value becomes a primitive built
 * from its toString().
 */
package app.util

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import zk.JsonPrimitiveFactory

object JsonConverter {
    @JvmStatic
    fun List<Any?>.toJsonArray(): JsonElement {
        val array = this
        val jsonArray = mutableListOf<JsonElement>()
        // Null elements are dropped rather than written as JSON null, so [1, null, true] yields
        // two primitives built from the strings "1" and "true".
        array.forEach { element ->
            if (element == null) return@forEach
            when (element) {
                is Map<*, *> -> jsonArray.add(element.toJsonObject())
                is List<*> -> jsonArray.add(element.toJsonArray())
                else -> jsonArray.add(JsonPrimitiveFactory.JsonPrimitive(element.toString()))
            }
        }
        return JsonArray(jsonArray)
    }

    @JvmStatic
    fun <K, V> Map<K, V>.toJsonObject(): JsonObject {
        val map = this
        val jsonObject = mutableMapOf<String, JsonElement>()
        map.forEach forEach@{ (k, v) ->
            // Entries without a String key or with a null value are skipped
            val key = k as? String ?: return@forEach
            val value = v ?: return@forEach
            when (value) {
                is Map<*, *> -> jsonObject.put(key, value.toJsonObject())
                is List<*> -> jsonObject.put(key, value.toJsonArray())
                else -> jsonObject.put(key, JsonPrimitiveFactory.JsonPrimitive(value.toString()))
            }
        }
        return JsonObject(jsonObject)
    }
}
