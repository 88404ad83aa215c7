/*
 * Carries one NamedLocationUpdateAction saying what happened. Because that hierarchy is sealed, a
 * Kotlin `when` over it can cover every case without an else branch.
 */
package com.cyronia.mileiq.service.events

/**
 * Posted when the named locations have changed, with what changed.
 */
class NamedLocationUpdateEvent(val action: NamedLocationUpdateAction)

/**
 * What happened to the named locations.
 */
sealed class NamedLocationUpdateAction {
    object Created : NamedLocationUpdateAction()
    object Changed : NamedLocationUpdateAction()
    class NamedLocationDeleted(val locationId: String) : NamedLocationUpdateAction()
    class NamedLocationEdited(val oldName: String, val newName: String) : NamedLocationUpdateAction()
    object Failed : NamedLocationUpdateAction()
}
