/*
 * Holds small integer constants behind getters, and identity returns its argument unchanged, so
 * ONE and TWO simply hold 1 and 2.
 */
package app.constants

class IntIds {

    companion object {
        fun identity(value: Int): Int = value

        private val ONE: Int = identity(1)
        private val TWO: Int = identity(2)
        private val THREE: Int = identity(3)
        private val FOUR: Int = identity(4)

        fun getOne(): Int {
            return ONE
        }

        fun getTwo(): Int {
            return TWO
        }
    }

}
