package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <pre>
 * fields    : none
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoidResponse
{

}
