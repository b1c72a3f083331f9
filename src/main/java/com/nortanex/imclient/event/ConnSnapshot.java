/*
 * An immutable record of the connection state at one moment: the status, the banner derived from
 * it, the probe round trip, the link quality and which server line is in use. sameAs compares
 * every field by value, and toString gives a short text form.
 */
package com.nortanex.imclient.event;

import com.nortanex.imclient.quality.ConnIndicator;
import com.nortanex.imclient.quality.ConnQuality;

/**
 * Connection state published by ConnMonitor.
 */
public class ConnSnapshot {
    public final ConnIndicator.Status status;
    public final ConnIndicator.Banner banner;
    public final long rtt;
    public final ConnQuality quality;
    public final boolean measured;
    public final boolean unstable;
    public final boolean serverDown;
    public final int lineIndex;
    public final int lineCount;

    public ConnSnapshot(ConnIndicator.Status status, long rtt, ConnQuality quality, boolean measured,
                        boolean unstable, boolean serverDown, int lineIndex, int lineCount) {
        this.status = status;
        // The banner is derived here rather than passed in, so it always matches the status,
        // unstable and serverDown given to this constructor.
        this.banner = ConnIndicator.bannerFor(status, unstable, serverDown);
        this.rtt = rtt;
        this.quality = quality;
        this.measured = measured;
        this.unstable = unstable;
        this.serverDown = serverDown;
        this.lineIndex = lineIndex;
        this.lineCount = lineCount;
    }

    public boolean sameAs(ConnSnapshot other) {
        // A null other is never the same; the enum fields compare by identity, which is how equal
        // enum constants compare, and the derived banner is compared along with the rest.
        return other != null
                && status == other.status
                && banner == other.banner
                && rtt == other.rtt
                && quality == other.quality
                && measured == other.measured
                && unstable == other.unstable
                && serverDown == other.serverDown
                && lineIndex == other.lineIndex
                && lineCount == other.lineCount;
    }

    @Override
    public String toString() {
        // Unstable and serverDown appear only when set, and measured is left out of the text.
        return "ConnSnapshot{" + status + ", banner=" + banner + ", rtt=" + rtt + ", " + quality
                + (unstable ? ", unstable" : "") + (serverDown ? ", serverDown" : "")
                + ", line " + lineIndex + "/" + lineCount + "}";
    }
}
