/*
 * Holds two mutable strings and formats them as "first, second". Null or empty parts print as
 * empty text, so a pair of null and "b" prints ", b".
 */
package app.model;

import android.text.TextUtils;

import java.util.Locale;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final String toString() {
        return String.format(Locale.getDefault(),
                "%s, %s",
                TextUtils.isEmpty(first) ? "" : first,
                TextUtils.isEmpty(second) ? "" : second);
    }
}
