package app.upload2

/**
 * Server upload interface to inform API users when Data has been sent to the server or not
 */
interface UploadCallback<in T> {
    /**
     * The result may be null. The upload path always completes with a null result.
     */
    fun onSuccess(result: T?)
    fun onFailure(exception: Exception)
}
