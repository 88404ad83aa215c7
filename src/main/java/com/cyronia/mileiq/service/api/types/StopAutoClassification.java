package com.cyronia.mileiq.service.api.types;

/**
 * Empty DTO.
 */
public class StopAutoClassification {
}
