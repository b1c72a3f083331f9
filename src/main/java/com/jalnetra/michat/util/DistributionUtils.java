/*
 * Turns a head count into one size per person plus a period. The leading entries form groups of
 * bottomPeople (2 for 2 or 4 people, else 3) whose sizes each total the period. The trailing
 * remainder group is given larger sizes so it totals the same period.
 */
package com.jalnetra.michat.util;

public final class DistributionUtils {

    /**
     * Euclid's algorithm; for example, gcd(3, 2) reaches gcd(1, 0) and returns 1.
     */
    private static int gcd(int a, int b) {
        return b != 0 ? gcd(b, a % b) : a;
    }

    public static Distribution distribute(int peopleCount) {
        // Negative counts are treated as 0.
        int people = Math.max(0, peopleCount);

        if (people <= 1) {
            // 0 or 1 people is marked trivial with period 1, and sizes is empty for 0 and {1} for
            // 1.
            return new Distribution(true, 1, people == 1 ? new int[]{1} : new int[0]);
        }

        int bottomPeople = people == 2 || people == 4 ? 2 : 3;

        int longCount = people % bottomPeople;

        int[] sizes = new int[people];

        // With no remainder every size is 1 and the period is bottomPeople; for example, 6 people
        // give six 1s with period 3.
        if (longCount == 0) {
            for (int i = 0; i < people; i++)
                sizes[i] = 1;
            return new Distribution(false, bottomPeople, sizes);
        }

        // 余数部分按最小公倍数重新划分
        int L = (bottomPeople * longCount) / gcd(bottomPeople, longCount);
        int longBig = L / bottomPeople;
        int longSmall = L / longCount;

        for (int i = 0; i < people; i++)
            sizes[i] = i < people - longCount ? longBig : longSmall;
        return new Distribution(false, L, sizes);
    }

    public static class Distribution {
        public final boolean trivial;
        public final int period;
        public final int[] sizes;

        Distribution(boolean trivial, int period, int[] sizes) {
            this.trivial = trivial;
            this.period = period;
            this.sizes = sizes;
        }
    }
}
