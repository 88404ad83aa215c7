/*
 * A stateless singleton Action that declares no members of its own.
 */
package vehicledetails

object NoneAction : Action
