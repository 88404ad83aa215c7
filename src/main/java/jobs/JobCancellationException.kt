package jobs

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * Cancellation exception whose job may be null; the job field is skipped by Java serialization.
 */
public class JobCancellationException(
    message: String,
    @Transient
    public val job: Job?
) : CancellationException(message) {
    /**
     * Creates a [JobCancellationException] with the given message.
     *
     * The exception will not have any specific job associated with it.
     */
    @Suppress("unused")
    public constructor(message: String) : this(message, null)
}
