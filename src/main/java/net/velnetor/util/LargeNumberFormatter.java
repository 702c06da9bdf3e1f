/*
 * Divides by 1000 until the value is below 1000 or the last suffix is reached. It then formats
 * with the default locale's NumberFormat: no decimals without a suffix, and up to one with a
 * suffix.
 */
package net.velnetor.util;

import java.text.NumberFormat;

/**
 * Short amounts for labels: 950 stays 950, 1234 gives 1.2K and 2500000 gives 2.5M.
 */
public class LargeNumberFormatter {

    private static final String[] SUFFIXES = {"", "K", "M", "B"};
    private static final double STEP = 1000;

    public String format(double value) {
        int suffix = 0;
        double shortValue = value;
        // The test runs before rounding, so 999999 becomes 999.999 K and prints as 1,000K in a US
        // locale; at B it stops dividing, so 5e12 gives 5,000B.
        while (Math.abs(shortValue) >= STEP && suffix < SUFFIXES.length - 1) {
            shortValue /= STEP;
            suffix++;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(suffix == 0 ? 0 : 1);
        return numberFormat.format(shortValue) + SUFFIXES[suffix];
    }
}
