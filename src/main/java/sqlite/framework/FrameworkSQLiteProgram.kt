/*
 * Adapts the framework SQLiteProgram to the SupportSQLiteProgram interface. Each bind call and
 * close passes its index and value straight to the wrapped program. The class is open so the
 * statement wrapper can reuse these bindings.
 */
package sqlite.framework

import android.database.sqlite.SQLiteProgram
import sqlite.SupportSQLiteProgram

/**
 * A wrapper around [SQLiteProgram].
 */
internal open class FrameworkSQLiteProgram(
  private val program: SQLiteProgram
) : SupportSQLiteProgram {

  override fun bindNull(index: Int) = program.bindNull(index)

  override fun bindLong(
    index: Int,
    value: Long
  ) = program.bindLong(index, value)

  override fun bindDouble(
    index: Int,
    value: Double
  ) = program.bindDouble(index, value)

  override fun bindString(
    index: Int,
    value: String
  ) = program.bindString(index, value)

  override fun bindBlob(
    index: Int,
    value: ByteArray
  ) = program.bindBlob(index, value)

  override fun close() = program.close()
}
