/*
 * Implemented by the generated component; BaseHiltFragment calls inject with itself.
 */
package app.subscription;

public interface FragmentInjector {
    void inject(FragmentComponent component);
}
