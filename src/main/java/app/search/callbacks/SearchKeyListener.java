/*
 * On a left D-pad press while the fragment's currentColumn is 0, opens the activity's side menu
 * and consumes the key; every other key and action is passed on.
 */
package app.search.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.search.SearchFragment;

import app.base2.BaseActivity;

public final class SearchKeyListener implements View.OnKeyListener {
    public final SearchFragment fragment;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // ACTION_DOWN of KEYCODE_DPAD_LEFT
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The key is consumed even when there is no activity, so default focus handling does
            // not act on it from column 0.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && this.fragment.currentColumn == 0) {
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
