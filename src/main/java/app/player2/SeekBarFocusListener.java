package app.player2;

import android.view.View;

import com.midero.goodtv.ui.common.player.DynamicSeekBarView;

/**
 * Passes every focus change to changeThumbVisibility, so thumb visibility follows the bar's focus.
 */
public final class SeekBarFocusListener implements View.OnFocusChangeListener {
    public final DynamicSeekBarView seekBarView;

    public SeekBarFocusListener(DynamicSeekBarView view) {
        this.seekBarView = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        DynamicSeekBarView.changeThumbVisibility(this.seekBarView, hasFocus);
    }
}
