package tracking;

import java.util.Locale;

/** Formats a watched fraction (0 to 1) for the analytics events, as a whole percentage such as "50%". */
public final class RatioFormatter {
    private RatioFormatter() {
    }

    public static String format(float ratio) {
        if (Float.isNaN(ratio) || Float.isInfinite(ratio)) {
            ratio = 0f;
        }
        return String.format(Locale.US, "%d%%", Math.round(Math.max(0f, Math.min(1f, ratio)) * 100));
    }
}
