/*
 * Lets a component inject dependencies into an AutoReportActivity instance.
 */
package com.cyronia.mileiq.settings;

public interface AutoReportActivityInjector {
  void injectAutoReportActivity(AutoReportActivity autoReportActivity);
}
