package j5;

import android.view.View;

/** Shows a button's focus as its selected state (the play/pause icon selectors draw that state). */
public final class ButtonFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
    }
}
