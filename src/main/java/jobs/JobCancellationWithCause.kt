/*
 * A CancellationException that keeps the cancelled job and an optional cause. It compares equal by
 * message, job and cause, and skips capturing a stack trace.
 */
package jobs

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * Cancellation exception that keeps a reference to its [job].
 */
public class JobCancellationWithCause(
    message: String,
    cause: Throwable?,
    @Transient
    public val job: Job
) : CancellationException(message) {
    /**
     * The superclass constructor used here takes only a message, so the cause is attached
     * afterwards. A null cause is left unset.
     */
    init {
        if (cause != null) initCause(cause)
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
                other is JobCancellationWithCause &&
                other.message == message && other.job == job &&
                other.cause == cause

    /**
     * Leaves the stack trace empty, which avoids the cost of walking the stack on each
     * cancellation.
     */
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray<StackTraceElement>()
        return this
    }

    /**
     * The !! holds because the constructor's message parameter is a non-null String.
     */
    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"
}
