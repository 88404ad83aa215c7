/*
 * Adds execution to the program wrapper. The same statement object is handed to the parent for
 * binding, and both execute calls return the framework results unchanged.
 */
package sqlite.framework

import android.database.sqlite.SQLiteStatement
import sqlite.SupportSQLiteStatement

/**
 * A wrapper around [SQLiteStatement].
 */
internal class FrameworkSQLiteStatement(
  private val statement: SQLiteStatement
) : FrameworkSQLiteProgram(statement), SupportSQLiteStatement {

  override fun executeInsert(): Long = statement.executeInsert()

  override fun executeUpdateDelete(): Int = statement.executeUpdateDelete()
}
