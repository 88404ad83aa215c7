package vehicledetails

/**
 * A one-time outcome the vehicle details screen reacts to once.
 */
interface Action
