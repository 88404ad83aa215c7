/*
 * Models the load status of one paging direction. NotLoading carries the end-of-pagination flag,
 * while Loading and Error always pass false. Equality is written by hand: NotLoading compares only
 * the flag, and Error compares the flag and the throwable.
 */
package paging

sealed class LoadState(val endOfPaginationReached: Boolean) {
    class NotLoading (endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        companion object Instances {
            /**
             * Shared instances for the two NotLoading states; because equals compares only the
             * flag, new instances with the same flag compare equal to these.
             */
            val notLoadingComplete: NotLoading = NotLoading(true)
            val notLoadingIncomplete: NotLoading = NotLoading(false);
        }

        override fun equals(other: Any?): Boolean {
            return other is NotLoading &&
                    endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "NotLoading(endOfPaginationReached=$endOfPaginationReached)"
        }
    }

    object Loading: LoadState(false) {
        /**
         * Loading is a single object whose flag is always false, so this reduces to a type check.
         */
        override fun equals(other: Any?): Boolean {
            return other is Loading &&
                    endOfPaginationReached == other.endOfPaginationReached
        }

        override fun hashCode(): Int {
            return endOfPaginationReached.hashCode()
        }

        override fun toString(): String {
            return "Loading(endOfPaginationReached=$endOfPaginationReached)"
        }

    }

    class Error(val error: Throwable) : LoadState(false) {
        override fun equals(other: Any?): Boolean {
            return other is Error &&
                    endOfPaginationReached == other.endOfPaginationReached &&
                    error == other.error
        }

        override fun hashCode(): Int {
            // Sums both hashes, which is consistent with equals comparing the same two fields.
            return endOfPaginationReached.hashCode() + error.hashCode()
        }

        override fun toString(): String {
            return "Error(endOfPaginationReached=$endOfPaginationReached, error=$error)"
        }
    }
}
