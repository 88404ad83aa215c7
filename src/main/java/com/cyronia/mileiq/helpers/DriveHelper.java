package com.cyronia.mileiq.helpers;

/**
 * The older drives screen's drive helper. The screen only keeps a field of this type; it calls no
 * member on it (the drive work it once did is done by the current DrivesRepository).
 */
public class DriveHelper {
}
