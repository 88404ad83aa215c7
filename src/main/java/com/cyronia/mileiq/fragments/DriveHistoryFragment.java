/*
 * Adds no behaviour of its own: create() returns a plain instance, so everything the page shows
 * and reports comes from DriveInitialFragment.
 */
package com.cyronia.mileiq.fragments;

/**
 * The page the drive list shows to a user who has never seen a drive and has none recorded: the
 * placeholder card of DriveInitialFragment (clickable, with the refer-a-friend footer when it is
 * offered), whose callbacks the drive list implements.
 */
public class DriveHistoryFragment extends DriveInitialFragment {

    public static DriveHistoryFragment create() {
        return new DriveHistoryFragment();
    }
}
