package com.cyronia.mileiq.fragments;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A do-nothing DrivesCallbacks: every method ignores its input and getters return false or zero,
 * so it can stand in when no real callbacks are attached.
 */
final class DrivesFragmentDefaultCallbacks implements DrivesFragment.DrivesCallbacks {
    @Override
    public void refreshList() {

    }

    @Override
    public void addDrawerListener(DrawerLayout.DrawerListener listener) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public boolean isAtTop() {
        // Reports not at top, so callers never treat the list as scrolled to the top.
        return false;
    }

    @Override
    public void setTitle2(String title) {

    }

    @Override
    public void setMonthAndYear(int monthIndex, int year) {

    }

    @Override
    public int getListHeight() {
        // A zero height and zero count describe an empty list to any caller measuring it.
        return 0;
    }

    @Override
    public int getDriveCount() {
        return 0;
    }

    @Override
    public void onDrivesChanged() {

    }

    @Override
    public void expand() {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public int getMonth() {
        return 0;
    }

    @Override
    public int getYear() {
        return 0;
    }

    @Override
    public void onAuthError() {

    }
}
