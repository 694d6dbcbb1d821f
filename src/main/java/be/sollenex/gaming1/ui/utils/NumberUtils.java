/*
 * Formats numbers for display with the grouping and decimal marks of the device locale, so 1234.5
 * shows as 1.234,50 in a German locale.
 */
package be.sollenex.gaming1.ui.utils;

import java.util.Locale;

public class NumberUtils {
    /** Thousands grouped, two decimals: 1234.5 gives "1,234.50" in an English locale. */
    public static String getCreditsFormatted(double credits) {
        return String.format(Locale.getDefault(), "%,.2f", credits);
    }

    /** Thousands grouped, no decimals: 15000 gives "15,000" in an English locale. */
    public static String getNumberFormatted(long number) {
        return String.format(Locale.getDefault(), "%,d", number);
    }
}
