package inputsupport;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Keeps only the typed characters that match the allowed pattern (a regular expression for one character). */
public final class PatternInputFilter implements InputFilter {
    public final Pattern pattern;

    public PatternInputFilter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (pattern.matcher(String.valueOf(c)).matches()) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    }
}
