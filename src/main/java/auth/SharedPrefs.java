/*
 * Static helpers over one private SharedPreferences file named after the app's package, plus
 * string and session-state checks. Each helper opens the file again from the given context, so
 * callers pass only a context and a key.
 */
package auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import api.ApiSession;

public class SharedPrefs {

  public static String getString(Context context, String key, String defValue) {
    // The file name comes from the application context's package name, so any context in the same
    // app reaches the same file.
    return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
        .getString(key, defValue);
  }

  @SuppressLint("CommitPrefEdits")
  public static void putString(Context context, String key, String value) {
    context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit()
        .putString(key, value).apply();
  }

  /**
   * commit true writes synchronously via commit so the value is on disk on return; false uses
   * asynchronous apply.
   */
  public static void putStringAndCommit(Context context, String key, String value, boolean commit) {
    SharedPreferences.Editor edit =
        context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit();
    edit.putString(key, value);
    if (commit) {
      edit.commit();
    } else {
      edit.apply();
    }
  }

  public static void remove(Context context, String key) {
    // Removal always uses apply, so it reaches disk asynchronously even where the write used
    // commit.
    context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit()
        .remove(key).apply();
  }

  public static boolean isBlank(String str) {
    // Only null and the empty string count as blank; " " does not.
    return str == null || str.length() == 0;
  }

  public static boolean isValidState(ApiSession session) {
    // Accepts state 2 and state 3 only.
    return session.getState() == 2 || session.getState() == 3;
  }
}
