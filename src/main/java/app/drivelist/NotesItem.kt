/*
 * Holds a note's parking price, tolls price and description as display strings. Its equality,
 * hashing and text form cover all four fields, including the private id.
 */
package app.drivelist

class NotesItem(
    private val id: String,
    val parkingPrice: String,
    val tollsPrice: String,
    val description: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotesItem) return false

        // Two items with the same id but any differing text are unequal, so an edited note
        // compares as changed.
        return id == other.id
                && parkingPrice == other.parkingPrice
                && tollsPrice == other.tollsPrice
                && description == other.description
    }

    /**
     * Uses the same four fields as equals, combined with multiplier 31, so hashes stay consistent
     * with equality.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + parkingPrice.hashCode()
        result = 31 * result + tollsPrice.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotesItem(id=$id, parkingPrice=$parkingPrice, tollsPrice=$tollsPrice," +
                " description=$description)"
    }
}
