/*
 * Mirrors focus into the selected state, so the view is selected exactly while it holds focus.
 */
package program.videocontent.listeners;

import android.view.View;

public final class FocusSelectedListener implements View.OnFocusChangeListener {
    @Override  // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
    }
}
