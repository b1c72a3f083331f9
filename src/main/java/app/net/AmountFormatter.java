package app.net;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of money as entered (yuan) with two decimals, further decimals cut: "12.5" → "12.50".
 */
public class AmountFormatter {

    public static String format(String amount) {
        return new BigDecimal(amount.trim()).setScale(2, RoundingMode.DOWN).toPlainString();
    }
}
