/*
 * setLoadingState(true) shows the loading state and false clears it. isReady tells whether the
 * screen can take that call now.
 */
package com.cyronia.mileiq.service.facility;

/** A screen that shows a loading state while a drive-card view (e.g. a named-location edit) works. */
public interface LoadingListener {

    void setLoadingState(boolean loading);

    /** Whether the screen may be touched now (attached and resumed). */
    boolean isReady();
}
