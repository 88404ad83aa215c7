/*
 * Walks a PersistentSet's chain from the first key, following each LinkNode's next. It stops by
 * counting returned elements against the map size rather than looking for an end marker. Going
 * past the end throws NoSuchElementException. A key missing from the map throws
 * ConcurrentModificationException.
 */
package app.persistent

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

open class PersistentSetIterator<out E>(
        next: Any?,
        private val map: Map<E, LinkNode>
) : Iterator<E> {

    private var next: Any? = next

    private var count: Int = 0

    private fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    override fun next(): E {
        ensureHasNext()
        val lastNext: Any? = next
        count++
        val last = lastNext
        val node = map[lastNext]
                ?: throw ConcurrentModificationException(
                        "Hash code of an element ($last) has changed after it was added to the persistent set."
                )
        next = node.next
        return lastNext as E
    }

    /**
     * With n entries, exactly n calls to next succeed.
     */
    override fun hasNext(): Boolean = count < map.size
}
