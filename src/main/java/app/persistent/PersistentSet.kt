/*
 * An immutable, insertion-ordered set in which add and remove return new instances over a
 * persistent TrieMap. Each element maps to a LinkNode that stores the keys of its previous and
 * next elements, forming a doubly linked chain across the map entries. first and last hold the
 * chain ends, or ChainEnd in the empty set. Iteration starts at first and follows the next links.
 */
package app.persistent

import chain.ChainEnd
import immutable.UpdatableSet
import trie.TrieMap

/**
 * Insertion-ordered set: each element maps to a [LinkNode] holding its neighbours.
 */
class PersistentSet<E>(
        private val first: Any?,
        private val last: Any?,
        private val map: TrieMap<E, LinkNode>
) : AbstractSet<E>(), UpdatableSet<E> {

    override val size: Int
        get() = map.size

    /**
     * Adding an element that is already present returns the same instance. Into an empty set, the
     * element becomes both first and last. Otherwise it is linked after the old last: adding b to
     * {a} sets a.next to b and b.previous to a, and last becomes b.
     */
    override fun add(element: E): UpdatableSet<E> {
        if (map.containsKey(element)) {
            return this
        }
        if (isEmpty()) {
            return PersistentSet(
                    element,
                    element,
                    map.put(element, LinkNode())
            )
        }
        val last = map.get(this.last as E)!!

        return PersistentSet(
                first,
                element,
                map.put(this.last as E, last.withNext(element))
                        .put(element, LinkNode(this.last))
        )
    }

    /**
     * Unlinks the element by patching its neighbours. Removing b from a,b,c points a.next at c and
     * c.previous at a. Removing a head or tail makes its neighbour the new first or last. Removing
     * an absent element returns this.
     */
    override fun remove(element: E): UpdatableSet<E> {
        val value: LinkNode = map.get(element) ?: return this
        var newMap: TrieMap<E, LinkNode> = map.remove(element)
        if (value.hasPrevious) {
            val prev = newMap.get(value.previous as E)!!
            newMap = newMap.put(value.previous as E, prev.withNext(value.next))
        }
        if (value.hasNext) {
            val next = newMap.get(value.next as E)!!
            newMap = newMap.put(value.next as E, next.withPrevious(value.previous))
        }
        val newFirst = if (!value.hasPrevious) value.next else first
        val newLast = if (!value.hasNext) value.previous else last

        return PersistentSet(
                newFirst,
                newLast,
                newMap
        )
    }

    override fun contains(element: E): Boolean = map.containsKey(element)

    override fun iterator(): Iterator<E> = PersistentSetIterator(first, map)

    companion object {
        // One shared empty instance serves every element type through an unchecked cast, since it
        // holds no elements.
        private val EMPTY: PersistentSet<Any?> = PersistentSet(ChainEnd, ChainEnd, TrieMap.emptyOf())

        fun <E> empty(): UpdatableSet<E> = EMPTY as UpdatableSet<E>
    }

}
