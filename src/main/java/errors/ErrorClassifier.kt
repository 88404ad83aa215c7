/*
 * Maps an optional throwable to its runtime class name without the package, using javaClass.
 */
package errors

/**
 * Names the kind of an error for telemetry, e.g. "SocketTimeoutException"; no error gives null,
 * so a record that never failed compares equal to a success.
 */
object ErrorClassifier {
    @JvmStatic
    fun errorType(error: Throwable?): String? = error?.javaClass?.simpleName
}
