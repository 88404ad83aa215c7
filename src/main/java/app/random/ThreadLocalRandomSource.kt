/*
 * Implements a_2 with ThreadLocalRandom, so each thread uses its own generator; the from bound is
 * included and until excluded.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rh.a_2

class ThreadLocalRandomSource : a_2() {
    /**
     * Throws IllegalArgumentException when from is not below until.
     */
    override fun e(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun g(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun h(): Random = ThreadLocalRandom.current()
}
