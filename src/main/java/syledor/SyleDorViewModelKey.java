/*
 * A Dagger factory whose get delegates to the static getKey, which returns the dialog view model's
 * fully qualified name; the null check always passes for this literal.
 */
package syledor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of SyleDorDialogViewModel, the key under which the view-model component provides it.
 */
public final class SyleDorViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.drivelist.syledor.SyleDorDialogViewModel");
  }
}
