/*
 * All three accessors return the same cast of getActivity(), which throws ClassCastException under
 * any other host activity. getAccessibilityHelper builds a new helper on each call and, through
 * requireContext(), throws when the fragment is not attached.
 */
package com.cyronia.mileiq.migration;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.service.managers.AccessibilityHelper;

/**
 * Base of the account migration screens: gives them the AccountMigrationActivity hosting them
 * (its progress and alert dialogs, action bar and view model store) and the screen-reader check.
 */
public class MigrationBaseFragment extends Fragment {

    /** The hosting activity, or null while the fragment is not attached. */
    public AccountMigrationActivity getHostingActivity() {
        return (AccountMigrationActivity) getActivity();
    }

    public AccountMigrationActivity hostActivity() {
        return getHostingActivity();
    }

    /** The host that shows the progress and alert dialogs of the screen's long calls. */
    public AccountMigrationActivity progressFragmentInterface() {
        return getHostingActivity();
    }

    public AccessibilityHelper getAccessibilityHelper() {
        return new AccessibilityHelper(requireContext());
    }
}
