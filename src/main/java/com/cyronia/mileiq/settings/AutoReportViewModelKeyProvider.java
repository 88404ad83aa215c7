package com.cyronia.mileiq.settings;

import yg.c_2;

/**
 * Supplies the view model name as a key.
 */
public final class AutoReportViewModelKeyProvider implements c_2<String> {
  public static String provide() {
    return yg.f_2.f(AutoReportViewModelName.getName());
  }
}
