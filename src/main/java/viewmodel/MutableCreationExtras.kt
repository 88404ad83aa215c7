package viewmodel

/**
 * [MutableCreationExtras] implements a simple map of keys to values.
 *
 * @constructor Creates an [MutableCreationExtras] from [initialExtras].
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty,
) : CreationExtras() {
    init {
        // Copies the entries, so later sets here leave initialExtras unchanged.
        extras.putAll(initialExtras.extras)
    }

    override fun <T> get(key: Key<T>): T? {
        // The cast holds because set only stores a T under a Key<T>.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }

    /**
     * Associates a given [t] with the given [key].
     */
    operator fun <T> set(key: Key<T>, t: T) {
        extras[key] = t
    }
}
