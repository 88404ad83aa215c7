/*
 * Declares the callbacks an upload save uses: one when saving of a data type starts, one when it
 * fails.
 */
package torrorio.callback

import android.content.Context
import upload.UploadDataType

interface UploadSaveCallback {
    /**
     * Save start callback
     */
    public fun onStarted(context: Context, type: UploadDataType)
    /**
     * Receives the exception that stopped the save.
     */
    public fun onError(context: Context, type: UploadDataType, ex: Exception)
}
