/*
 * Dagger Factory of a constant string; get forwards to the static getKey, so the key can be read
 * without an instance, and the not-null check never fails on a literal.
 */
package app.drivelist.delete;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of DeleteDriveViewModel, the key under which the view-model component provides it.
 */
public final class DeleteDriveViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.drivelist.unclassified.delete.DeleteDriveViewModel");
  }
}
