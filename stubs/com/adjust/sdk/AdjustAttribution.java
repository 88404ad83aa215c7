/*
 * Only four of the real class's fields.
 */
package com.adjust.sdk;

/** Stand-in for the attribution SDK's install attribution (not served). */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
