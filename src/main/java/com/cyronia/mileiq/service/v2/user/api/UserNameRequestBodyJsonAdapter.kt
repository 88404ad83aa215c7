/*
 * Converts UserNameRequestBody to and from a JSON object with firstName, lastName and objectId,
 * reading and writing all three through one shared String adapter. fromJson accepts the fields in
 * any order and skips unknown names, and toJson writes them in a fixed order. Every field is
 * required and has no default, so the primary constructor is called directly.
 */
package com.cyronia.mileiq.service.v2.user.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserNameRequestBodyJsonAdapter : JsonAdapter<UserNameRequestBody> {
  /**
   * The order here fixes the indices selectName returns: 0 firstName, 1 lastName, 2 objectId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "lastName", "objectId")

  private val stringAdapter: JsonAdapter<String?>

  public constructor(moshi: Moshi) {
    val types = emptySet<Annotation>()
    this.stringAdapter = moshi.adapter(String::class.java, types, "firstName")
  }

  public override fun fromJson(reader: JsonReader): UserNameRequestBody {
    var firstName: String? = null
    var lastName: String? = null
    var objectId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null value throws at once, while an absent field is caught only after
          // the object ends.
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "firstName", reader)
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "lastName",
              reader)
        }
        2 -> {
          objectId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("objectId", "objectId",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked in parameter order, so if none is present the error names
    // firstName.
    return UserNameRequestBody(
        firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader),
        objectId = objectId ?: throw Util.missingProperty("objectId", "objectId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserNameRequestBody?) {
    if (value == null) {
      // Null values are rejected; wrap the adapter with nullSafe() to write them.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("objectId")
    stringAdapter.toJson(writer, value.objectId)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserNameRequestBody").append(')') }
}
