package viewmodel

/**
 * A map of keys to values that is handed to [ViewModelProvider.Factory.create].
 */
abstract class CreationExtras {

    /**
     * Backing map that MutableCreationExtras copies from and writes to; internal, so only this
     * module reaches it.
     */
    internal val extras: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Key for the elements of [CreationExtras].
     */
    interface Key<T>

    /**
     * Returns the element associated with the given [key], or `null` if there is no such element.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * Empty [CreationExtras]. [get] will always return `null`
     */
    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
