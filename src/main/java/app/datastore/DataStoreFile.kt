package app.datastore

import android.content.Context
import java.io.File

/**
 * Расширение Context для получения файла DataStore
 * @param fileName Имя файла DataStore
 * @return Файл для хранения данных DataStore
 */
fun Context.dataStoreFile(fileName: String): File {
    // Files live under a "datastore" subdirectory of the app's files dir; applicationContext keeps
    // the result the same for any Context.
    return File(applicationContext.filesDir, "datastore/$fileName")
}
