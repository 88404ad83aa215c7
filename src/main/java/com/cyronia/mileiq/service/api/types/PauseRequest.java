package com.cyronia.mileiq.service.api.types;

/**
 * <pre>
 * fields    : isPaused
 * </pre>
 */
public class PauseRequest
{
    /**
     * Only field of the request; it carries no Jackson annotations, so false is serialized too.
     */
    public boolean isPaused;
}
