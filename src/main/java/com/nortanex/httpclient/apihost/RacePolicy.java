/*
 * Picks an API host from scored candidates, split into a pinned group and an unpinned group by the
 * given pin set. race picks at once, trying the unpinned group first; raceWithDelay may instead
 * return a wait, computed from the lowest recorded latency plus a budget and compared with the
 * elapsed race time. Within a group the lowest rank wins, and in pin mode candidates flagged
 * pinned come before unflagged ones whose host has not failed.
 */
package com.nortanex.httpclient.apihost;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RacePolicy {

    /**
     * Score for one host: lower rank is better, latency is compared with elapsed milliseconds, and
     * a pinned candidate stays usable even when its host has failed.
     */
    static final class Candidate {
        final String host;
        final long rank;
        final boolean preferred;
        final String pin;
        final boolean pinned;
        final boolean hostFailed;
        final long latency;

        Candidate(String host, long rank, boolean preferred, String pin, boolean pinned, boolean hostFailed, long latency) {
            this.host = host;
            this.rank = rank;
            this.preferred = preferred;
            this.pin = pin;
            this.pinned = pinned;
            this.hostFailed = hostFailed;
            this.latency = latency;
        }

        boolean isUsable() {
            return pinned || !hostFailed;
        }
    }

    /**
     * Holds the pick or none; a positive waitMillis asks for another try after that many
     * milliseconds, needsFallback reports an empty result where the caller allows it, and
     * fromFallback marks a pick from the pinned group.
     */
    static final class RaceResult {
        final Candidate candidate;
        final boolean needsFallback;
        final long waitMillis;
        final boolean fromFallback;

        RaceResult(Candidate candidate, boolean needsFallback, long waitMillis) {
            this(candidate, needsFallback, waitMillis, false);
        }

        RaceResult(Candidate candidate, boolean needsFallback, long waitMillis, boolean fromFallback) {
            this.candidate = candidate;
            this.needsFallback = needsFallback;
            this.waitMillis = waitMillis;
            this.fromFallback = fromFallback;
        }
    }

    /**
     * PIN_USABLE accepts pinned candidates plus unpinned ones whose host has not failed; DOMAIN
     * ignores the pinned flag.
     */
    private enum Filter {
        ANY,
        PINNED,
        DOMAIN,
        PIN_USABLE;

        boolean accept(Candidate candidate) {
            switch (this) {
                case PINNED:
                    return candidate.pinned;
                case DOMAIN:
                    return !candidate.hostFailed;
                case PIN_USABLE:
                    return candidate.isUsable();
                case ANY:
                default:
                    return true;
            }
        }
    }

    static RaceResult race(List<String> hosts, Map<String, Candidate> scored, Set<String> pinned, boolean pinMode) {
        Candidate chosen = selectCandidate(hosts, partitionByPin(scored, pinned, false), pinMode);
        if (chosen != null) {
            return new RaceResult(chosen, false, 0L, false);
        }

        Candidate last = selectCandidate(hosts, partitionByPin(scored, pinned, true), pinMode);
        // needsFallback is set only when neither group has an acceptable candidate.
        return new RaceResult(last, last == null, 0L, last != null);
    }

    static RaceResult raceWithDelay(List<String> hosts, Map<String, Candidate> scored, Set<String> pinned, boolean pinMode, boolean lastResort, boolean urgent, long elapsedMs) {
        // A pick or a wait from the unpinned group ends the call; pinned candidates are considered
        // only when it yields neither.
        RaceResult domainResult = selectWithWait(hosts, partitionByPin(scored, pinned, false), pinMode, urgent, elapsedMs);
        if (domainResult.candidate != null || domainResult.waitMillis > 0L) {
            return domainResult;
        }

        Map<String, Candidate> pinnedCandidates = partitionByPin(scored, pinned, true);
        Filter floorFilter = pinMode ? Filter.PIN_USABLE : Filter.ANY;
        long pinLatency = minLatency(pinnedCandidates, floorFilter);
        if (pinLatency == Long.MAX_VALUE) {
            return new RaceResult(null, lastResort, 0L);
        }
        if (!urgent) {
            // Unless urgent, pinned hosts are held back until 3000 ms past the fastest acceptable
            // pinned latency; latency 400 and elapsed 1200 give a wait of 2200.
            long deadline = pinLatency + 3000L;
            long remaining = deadline - elapsedMs;
            if (remaining > 0L) {
                return new RaceResult(null, false, remaining);
            }
        }

        RaceResult pinnedResult = selectWithWait(hosts, pinnedCandidates, pinMode, lastResort, elapsedMs);
        if (pinnedResult.candidate != null) {
            // A pinned pick is wrapped again to mark it as coming from the fallback group.
            return new RaceResult(pinnedResult.candidate, false, 0L, true);
        }
        return pinnedResult;
    }

    private static RaceResult selectWithWait(List<String> hosts, Map<String, Candidate> scored, boolean pinMode, boolean returnWhenEmpty, long elapsedMs) {
        Candidate chosen = selectCandidate(hosts, scored, pinMode);
        if (chosen == null) {
            return new RaceResult(null, returnWhenEmpty, 0L);
        }

        // The target is the fastest latency in the matching subset plus a budget; the chosen
        // candidate passes that filter, so the minimum is a real latency. In pin mode an unpinned
        // pick with lowest unfailed latency 800 and elapsed 2000 waits 3800.
        long waitBudget;
        long target;
        if (!pinMode) {
            waitBudget = 1000L;
            target = minLatency(scored, Filter.ANY) + waitBudget;
        } else if (chosen.pinned) {
            waitBudget = 1000L;
            target = minLatency(scored, Filter.PINNED) + waitBudget;
        } else {
            waitBudget = 5000L;
            target = minLatency(scored, Filter.DOMAIN) + waitBudget;
        }

        // With returnWhenEmpty set, the wait is skipped and the pick returned at once.
        long remaining = returnWhenEmpty ? 0L : target - elapsedMs;
        if (remaining <= 0L) {
            return new RaceResult(chosen, false, 0L);
        }
        return new RaceResult(null, false, remaining);
    }

    /**
     * Without pin mode this is the best rank overall; in pin mode it is the best pinned candidate,
     * else the best with an unfailed host, so a failed unpinned host is never picked in pin mode.
     */
    static Candidate selectCandidate(List<String> hosts, Map<String, Candidate> scored, boolean pinMode) {
        if (!pinMode) {
            return bestCandidate(hosts, scored, Filter.ANY);
        }
        Candidate pinned = bestCandidate(hosts, scored, Filter.PINNED);
        if (pinned != null) {
            return pinned;
        }
        return bestCandidate(hosts, scored, Filter.DOMAIN);
    }

    /**
     * Walks hosts in list order and keeps only a strictly lower rank, so on a tie the earlier host
     * wins; hosts without a score are skipped.
     */
    private static Candidate bestCandidate(List<String> hosts, Map<String, Candidate> scored, Filter filter) {
        Candidate best = null;
        for (String host : hosts) {
            Candidate candidate = scored.get(host);
            if (candidate == null || !filter.accept(candidate)) {
                continue;
            }
            if (best == null || candidate.rank < best.rank) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Scans every map entry, not just the host list, and returns Long.MAX_VALUE when nothing
     * passes the filter.
     */
    private static long minLatency(Map<String, Candidate> scored, Filter filter) {
        long lowest = Long.MAX_VALUE;
        for (Candidate candidate : scored.values()) {
            if (!filter.accept(candidate)) {
                continue;
            }
            if (candidate.latency < lowest) {
                lowest = candidate.latency;
            }
        }
        return lowest;
    }

    /**
     * With an empty pin set every candidate is unpinned, so the map itself serves the unpinned
     * side and an empty map the pinned side; otherwise a new map is built.
     */
    private static Map<String, Candidate> partitionByPin(Map<String, Candidate> scored, Set<String> pinned, boolean wantPinned) {
        if (pinned.isEmpty()) {
            return wantPinned ? Collections.<String, Candidate>emptyMap() : scored;
        }
        Map<String, Candidate> out = new HashMap<String, Candidate>();
        for (Map.Entry<String, Candidate> entry : scored.entrySet()) {
            boolean isPinned = pinned.contains(entry.getKey());
            if (isPinned == wantPinned) {
                out.put(entry.getKey(), entry.getValue());
            }
        }
        return out;
    }
}
