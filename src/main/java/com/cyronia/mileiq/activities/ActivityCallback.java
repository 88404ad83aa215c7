/*
 * Single-method interface a caller implements to be notified, with no arguments.
 */
package com.cyronia.mileiq.activities;

public interface ActivityCallback {
    void onCallback();
}
