package com.cyronia.mileiq.components;

/**
 * Told by a NamedLocationPersister how saving a drive's start (start true) or end location name
 * goes.
 */
public interface LocationEditListener {
    void onSaveInProgress(boolean start);

    void onSaveLocationSuccess(boolean start);

    void onSaveLocationFailure(boolean start);

    void onCreateNewLocationSuccess(boolean start);

    void onCreateNewLocationFailure(boolean start);
}
