package app.dialog;

/**
 * Injects a {@link ConfirmationDialogFragment}.
 */
public interface Injector {

  /**
   * Supplies the fragment's dependencies into its fields.
   */
  void inject(ConfirmationDialogFragment target);

}
