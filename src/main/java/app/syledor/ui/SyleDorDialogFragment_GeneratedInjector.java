/*
 * Reached through BaseDialogFragment.injectOnce, which casts the component to this and calls it
 * once.
 */
package app.syledor.ui;

/**
 * Injects the members of {@link SyleDorDialogFragment}.
 */
public interface SyleDorDialogFragment_GeneratedInjector {
  void injectSyleDorDialogFragment(SyleDorDialogFragment fragment);
}
