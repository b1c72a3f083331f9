package app.net;

import java.math.BigDecimal;

/**
 * An amount in cents as yuan with two decimals: 1250 → "12.50".
 */
public class MoneyUtils {

    public static String format(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
