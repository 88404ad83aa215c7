/*
 * Reads, writes and deletes all suspend, so file work runs inside a coroutine.
 */
package storage

/**
 * Keeps one object in a file.
 */
interface FileManager<T> {
    /** The stored object, or null when there is no file. */
    suspend fun read(): T?
    suspend fun write(value: T)
    suspend fun delete()
}
