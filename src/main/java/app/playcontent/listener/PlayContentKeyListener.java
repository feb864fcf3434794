/*
 * Key listener for a play content sub fragment that keeps the parent fragment's control auto-hide
 * timer in step with D-pad use. A press of any D-pad direction or center cancels the hide timer,
 * and the matching release resets it, both through the sub fragment's listener. A press of up
 * while the selected item index is 1 selects the first row and consumes the event. Every other key
 * event returns false, so normal handling goes on.
 */
package app.playcontent.listener;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;

import java.util.Objects;

public final class PlayContentKeyListener implements View.OnKeyListener {
    private final PlayContentSubFragment subFragment;

    public PlayContentKeyListener(PlayContentSubFragment subFragment) {
        this.subFragment = subFragment;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            PlayContentSubFragment subFragment = this.subFragment;
            int defaultRowIndex = PlayContentSubFragment.DEFAULT_ROW_INDEX;
            Objects.requireNonNull(subFragment);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    PlayContentSubFragment.Listener listener = subFragment.listener;
                    if (listener != null) {
                        // The listener is cast to PlayContentFragment.SubFragmentListener to reach
                        // the parent fragment, so any other Listener implementation throws
                        // ClassCastException.
                        PlayContentFragment.cancelHideTimer(((PlayContentFragment.SubFragmentListener) listener).fragment);
                    }
                default:
                    break;
            }

            // This check runs after the timer step, so the timer is cancelled even for the
            // consumed up press; selectFirstRow is passed false.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && this.subFragment.selectedItemIndex == 1) {
                this.subFragment.selectFirstRow(false);
                return true;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            PlayContentSubFragment upSubFragment = this.subFragment;
            int defaultRowIndex = PlayContentSubFragment.DEFAULT_ROW_INDEX;
            Objects.requireNonNull(upSubFragment);
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    PlayContentSubFragment.Listener listener = upSubFragment.listener;
                    if (listener != null) {
                        PlayContentFragment.resetHideTimer(((PlayContentFragment.SubFragmentListener) listener).fragment);
                    }
                default:
                    break;
            }
        }

        return false;
    }
}
