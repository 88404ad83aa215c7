package com.cyronia.iqupdate;

/**
 * An item that can be "ended" and reports its end time.
 */
public interface EndableItem extends EndedAtProvider {}
