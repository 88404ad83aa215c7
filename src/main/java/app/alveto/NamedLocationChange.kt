/*
 * Change events that share a nullable name and flag; a rename also carries the new location name,
 * and a flag change carries a boolean value.
 */
package app.alveto

sealed class NamedLocationChange(
    val name: String?,
    val flag: Boolean?
) {
    class NamedLocationRename(name: String?, flag: Boolean?, val locationName: String) : NamedLocationChange(name, flag)

    class NamedLocationUpdate(name: String?, flag: Boolean?) : NamedLocationChange(name, flag)

    class NamedLocationFlagChange(name: String?, flag: Boolean?, val flagValue: Boolean) : NamedLocationChange(name, flag)
}
