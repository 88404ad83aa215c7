/*
 * Singleton Purpose with no data; every reference is the same instance.
 */
package app.purpose2

object NoOpEvent : Purpose
