/*
 * Hilt component contract that injects dependencies into the frequent-drives classification
 * dialog.
 */
package app.drivelist.frequentdrives;

public interface FragmentInjector {
    void inject(FrequentDrivesClassificationDialog frequentDrivesClassificationDialog);
}
