/*
 * Returns the fixed fully qualified name of AutoReportViewModel as a string.
 */
package com.cyronia.mileiq.settings;

public final class AutoReportViewModelName {
  public static String getName() {
    return "com.cyronia.mileiq.settings.AutoReportViewModel";
  }
}
