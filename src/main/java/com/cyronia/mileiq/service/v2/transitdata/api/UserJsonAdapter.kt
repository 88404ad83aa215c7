/*
 * Converts User to and from a JSON object, using one shared String adapter for all three fields.
 * fromJson matches each name to an index in options and skips unknown names. For each defaulted
 * field it reads, it clears a bit in a mask. If both defaulted fields arrived it calls the primary
 * constructor; otherwise it calls a default-filling constructor, found by reflection and cached in
 * constructorRef. toJson writes the three fields in a fixed order.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserJsonAdapter : JsonAdapter<User> {
  /**
   * The order here fixes the indices selectName returns: 0 objectId, 1 className, 2 __type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("objectId", "className", "__type")

  private val stringAdapter: JsonAdapter<String?>

  /**
   * fromJson fills this on first need; volatile so a constructor found on one thread is visible to
   * others.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  public constructor(moshi: Moshi) {
    val types = emptySet<Annotation>()
    this.stringAdapter = moshi.adapter(String::class.java, types, "objectId")
  }

  public override fun fromJson(reader: JsonReader): User {
    var objectId: String? = null
    var jsonClassName: String? = null
    var jsonType: String? = null
    // A cleared bit marks a defaulted parameter that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of leaving the field unset, for the defaulted
          // fields too.
          objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId", "objectId",
              reader)
        }
        1 -> {
          jsonClassName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jsonClassName",
              "className", reader)
          // Clears bit 1, so reading only className turns -1 into -3, which leaves the __type bit
          // set for its default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          jsonType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jsonType", "__type",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 and 2 cleared is -7, meaning both className and __type arrived; objectId has
    // no bit because it has no default.
    if (mask0 == -7) {
      // Every defaulted parameter was read, so the primary constructor can be used.
      return User(
          objectId = objectId ?: throw Util.missingProperty("objectId", "objectId", reader),
          jsonClassName = jsonClassName as String,
          jsonType = jsonType as String
      )
    } else {
      // The synthetic constructor fills in the defaults for the bits still set in the mask.
      val localConstructor: Constructor<User> = this.constructorRef
          ?: User::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Passes the mask so the constructor uses defaults wherever a bit is still set, and null for
      // the trailing marker; a missing objectId still throws.
      return localConstructor.newInstance(
          objectId ?: throw Util.missingProperty("objectId", "objectId", reader),
          jsonClassName,
          jsonType,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: User?) {
    if (value == null) {
      // Null values are rejected; nullable use needs the adapter wrapped by nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("objectId")
    stringAdapter.toJson(writer, value.objectId)
    writer.name("className")
    stringAdapter.toJson(writer, value.jsonClassName)
    writer.name("__type")
    stringAdapter.toJson(writer, value.jsonType)
    writer.endObject()
  }

  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("User").append(')') }
}
