/*
 * Parses integers with 0 as the fallback for empty or malformed text, and formats doubles with at
 * most three decimals, e.g. 1.23456 gives "1.235" and 3.0 gives "3".
 */
package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public final class NumberUtils {
    public static int parseIntSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            // Overflowing text such as "3000000000" throws NumberFormatException and returns 0,
            // and so does "1.5".
            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDouble(double d) {
        return new DecimalFormat("#.###").format(d);
    }
}
