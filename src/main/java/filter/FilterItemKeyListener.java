/*
 * Sends a LEFT press on the first column of a filter page row to the activity's side menu. Other
 * keys and columns return false and keep their normal focus handling.
 */
package filter;

import android.view.KeyEvent;
import android.view.View;

import app.base2.BaseActivity;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;

/** LEFT on the first item of a filter page row hands focus back to the side menu. */
public final class FilterItemKeyListener implements View.OnKeyListener {
    public final AdvancedFilterFragment fragment;

    public FilterItemKeyListener(AdvancedFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is matched, so the key-up of the same press returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && fragment.currentColumn == 0) {
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            if (activity != null) {
                activity.openSideMenu();
            }
            // The press is consumed even when the activity is null, so focus does not move left on
            // its own.
            return true;
        }
        return false;
    }
}
