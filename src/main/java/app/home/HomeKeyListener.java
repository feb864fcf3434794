/*
 * Handles D-pad key-down events on the home view. Up on the first row and Left in the first column
 * are consumed so focus stays put, and that Left also opens the activity's side menu. Every other
 * key, and every event that is not a key-down, is passed on.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.home.HomeFragment;

import app.base2.BaseActivity;

public final class HomeKeyListener implements View.OnKeyListener {

    public final HomeFragment fragment;

    public HomeKeyListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return false;

        if (i == KeyEvent.KEYCODE_DPAD_UP) {
            if (fragment.currentRow == 0) {
                return true;
            }
            return false;
        }

        if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (fragment.currentColumn == 0) {
                BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
                if (baseActivity != null) {
                    baseActivity.openSideMenu();
                }
                return true;
            }
            return false;
        }
        return false;

    }
}
