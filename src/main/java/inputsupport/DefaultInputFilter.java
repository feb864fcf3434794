package inputsupport;

import android.text.InputFilter;
import android.text.Spanned;

/** The input filter of a CustomInputView that has no allowed pattern: every character is kept. */
public final class DefaultInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return null;
    }
}
