package com.nortanex.imclient.quality;

/**
 * Link quality from the probe round trip time.
 */
public enum ConnQuality {
    NONE, GOOD, FAIR, POOR
}
