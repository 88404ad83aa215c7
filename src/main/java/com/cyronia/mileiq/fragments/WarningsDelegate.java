package com.cyronia.mileiq.fragments;

/**
 * Holder of the drive list's warning cards; the older drive list keeps a field of this type and
 * calls nothing on it.
 */
public interface WarningsDelegate {
}
