/*
 * File-backed FileManager for one value of type T: read and write convert between the object and
 * Gson JSON text, and every file operation runs on the given dispatcher.
 */
package persistence

import android.content.Context
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import storage.FileManager

/**
 * Keeps one object as JSON in [directory]/[fileName]; file work runs on [dispatcher].
 */
class StateFileStore<T : Any>(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher,
    private val gson: Gson,
    private val type: KClass<T>,
    directory: File,
    fileName: String
) : FileManager<T> {

    private val file = File(directory, fileName)

    override suspend fun read(): T? = withContext(dispatcher) {
        if (!file.exists()) {
            // A missing file reads as null, so a first run sees no saved state rather than an
            // error.
            null
        } else {
            try {
                gson.fromJson(file.readText(), type.java)
            } catch (e: RuntimeException) {
                // Gson parse failures are runtime exceptions, so rethrowing them as IOException
                // gives callers one failure type for bad files.
                throw IOException("Unreadable state file ${file.name}", e)
            }
        }
    }

    override suspend fun write(value: T) = withContext(dispatcher) {
        // Written beside the file first, then renamed over it, so a crash never leaves half a file.
        val temp = File(file.parentFile, file.name + ".tmp")
        temp.writeText(gson.toJson(value))
        if (!temp.renameTo(file)) {
            throw IOException("Could not replace state file ${file.name}")
        }
    }

    override suspend fun delete() {
        // The delete result is discarded, so deleting a file that does not exist raises no error.
        withContext(dispatcher) { file.delete() }
    }
}
