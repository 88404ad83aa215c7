/*
 * When android-job calls addJobCreator, each call registers a new UploadJobCreator built from the
 * context it is given.
 */
package com.microsoft.cyronia.iqupload.upload

import android.content.Context
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager
import app.upload2.UploadJobCreator

/**
 * Registers job creator with android-job
 *
 */
class UploadAddJobCreatorReceiver : JobCreator.AddJobCreatorReceiver() {
    override fun addJobCreator(context: Context, manager: JobManager) {
        manager.addJobCreator(UploadJobCreator(context))
    }
}
