package app.upload2

import android.content.Context
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class UploadJobCreator(context: Context) : JobCreator {

    private val appContext: Context = context.applicationContext

    override fun create(tag: String): Job? {
        // If any job is created without this tag, just pass it on
        return if (isUploadTag(tag)) {
            UploadJob(appContext)
        } else {
            null
        }
    }
}
