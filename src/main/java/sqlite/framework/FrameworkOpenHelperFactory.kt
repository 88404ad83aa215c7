package sqlite.framework

import sqlite.SupportSQLiteOpenHelper

/**
 * An implementation of [SupportSQLiteOpenHelper.Factory] that creates
 * [FrameworkSQLiteOpenHelper] instances with the given configuration.
 */
internal class FrameworkOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    // Builds a new helper on every call, passing each configuration field through unchanged;
    // nothing is cached.
    return FrameworkSQLiteOpenHelper(
      configuration.context, configuration.name,
      configuration.callback, configuration.useNoBackup, configuration.allowDataLoss
    )
  }
}
