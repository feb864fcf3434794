package app.search.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.search.SearchFragment;

import app.base2.BaseActivity;

/**
 * Hides the side menu when left is pressed in the first column.
 */
public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchFragment fragment;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // ACTION_DOWN (0) of KEYCODE_DPAD_LEFT (21)
        if (keyEvent.getAction() == 0) {
            // Returning true consumes the key, so focus does not move. Other keys, other columns
            // and key-up events return false and get default handling.
            if (keyCode == 21 && this.fragment.currentColumn == 0) {
                BaseActivity baseActivity = (BaseActivity)this.fragment.getActivity();
                if (baseActivity != null) {
                    baseActivity.openSideMenu();
                }
                return true;
            }
        }
        return false;
    }

    public SearchKeyListener(SearchFragment f) {
        this.fragment = f;
    }
}
