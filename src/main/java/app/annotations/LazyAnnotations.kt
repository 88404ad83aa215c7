package app.annotations

import ei.g_2
import tj.getValue
import tj.n_2

open class LazyAnnotations(
    storageManager: n_2,
    compute: () -> List<ei.c_2>
) : g_2 {
    /**
     * The storageManager.d delegate decides when compute runs; isEmpty and iterator both read this
     * list.
     */
    private val annotations: List<ei.c_2> by storageManager.d(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun iterator(): Iterator<ei.c_2> = annotations.iterator()

    /**
     * Forwards to the supertype's default.
     */
    override fun e(fqName: cj.c_2): ei.c_2? {
        return super.e(fqName)
    }

    override fun x(fqName: cj.c_2): Boolean {
        return super.x(fqName)
    }
}
