package com.cyronia.iqupdate;

import java.util.Date;

/**
 * Provides the time at which an item ended.
 */
public interface EndedAtProvider {
    /**
     * May be null if the item has not ended.
     */
    Date getEndedAt();
}
