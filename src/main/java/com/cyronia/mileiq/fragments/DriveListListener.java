package com.cyronia.mileiq.fragments;

/**
 * Marks the drive list screen to the pages it hosts; the older screen's pages name no member of it.
 */
public interface DriveListListener {
}
