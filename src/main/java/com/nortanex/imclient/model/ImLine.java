/*
 * Describes one server endpoint by host, port, an SSL flag and a backup flag, and offers helpers
 * for choosing a line to fail over to and for ordering primary lines ahead of backups.
 */
package com.nortanex.imclient.model;

import java.util.ArrayList;
import java.util.List;

/**
 * IM logic line.
 */
public class ImLine {

    public final int id;
    public final String host;
    public final int port;
    public final boolean openSsl;
    public final boolean backup;

    public ImLine(int id, String host, int port, boolean openSsl, boolean backup) {
        this.id = id;
        this.host = host;
        this.port = port;
        this.openSsl = openSsl;
        this.backup = backup;
    }

    public boolean isUsable() {
        // A host made only of whitespace counts as missing, and the port must be positive.
        return host != null && !host.trim().isEmpty() && port > 0;
    }

    public boolean matches(String host, int port) {
        return this.host != null && this.host.equals(host) && this.port == port;
    }

    /**
     * Returns null unless at least two lines are usable. It walks the list circularly from just
     * after the first line matching the current host and port; for lines A, B, C with B current,
     * it tries C and then A. Lines that also match the current endpoint are skipped.
     */
    public static ImLine findNextLine(List<ImLine> lines, String currentHost, int currentPort) {
        if (lines == null) return null;

        int usableCount = 0;
        for (ImLine line : lines) {
            if (line != null && line.isUsable()) {
                usableCount++;
            }
        }
        if (usableCount < 2) return null;

        int currentIndex = -1;
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            ImLine line = lines.get(i);
            if (line != null && line.matches(currentHost, currentPort)) {
                currentIndex = i;
                break;
            }
        }

        // When the current line is not in the list, the search starts at index 0
        for (int step = 1; step <= size; step++) {
            int index = (currentIndex + step + size) % size;
            ImLine line = lines.get(index);
            if (line != null && line.isUsable() && !line.matches(currentHost, currentPort)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding the non-backup lines and then the backup lines, each group in
     * input order, with null entries left out.
     */
    public static List<ImLine> sortPrimaryFirst(List<ImLine> lines) {
        List<ImLine> sorted = new ArrayList<>();
        if (lines == null) return sorted;

        for (ImLine line : lines) {
            if (line != null && !line.backup) {
                sorted.add(line);
            }
        }
        for (ImLine line : lines) {
            if (line != null && line.backup) {
                sorted.add(line);
            }
        }
        return sorted;
    }

    @Override
    public String toString() {
        return "ImLine{" + id + ", " + host + ":" + port
                + (openSsl ? ", ssl" : "")
                + (backup ? ", 备用" : "")
                + '}';
    }
}
