/*
 * Adds an extension that turns an x1_2 into a string by calling toString on the result of
 * forJsonPut.
 */
package app.serialization

import bo.app.x1_2

fun x1_2.toJsonString(): String = this.forJsonPut().toString()
