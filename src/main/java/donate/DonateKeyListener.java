/*
 * Key listener for the donate page. A LEFT press opens the side menu. UP, DOWN and RIGHT are
 * consumed, so focus can't move off the page. Every other key, and every key-up event, is passed
 * on unconsumed.
 */
package donate;

import android.view.KeyEvent;
import android.view.View;

import app.base2.BaseActivity;

import com.midero.goodtv.ui.home.donate.DonateFragment;

/** The donate page has nothing to move to: LEFT shows the side menu, the other D-pad keys are kept. */
public final class DonateKeyListener implements View.OnKeyListener {
    public final DonateFragment fragment;

    public DonateKeyListener(DonateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events are acted on, so each press opens the side menu once, not twice.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                if (activity != null) {
                    activity.openSideMenu();
                }
                return true;
            }
            // Returning true consumes these keys, so no focus search runs for them.
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                return false;
        }
    }
}
