/*
 * Declares one contract for types that report an integer count.
 */
package counting

interface Countable {
    fun count(): Int
}
