/*
 * Handles D-pad keys on the watched-video grid. A LEFT press while the fragment's current index
 * sits in the first of three columns moves focus to the parent member fragment. Every other key
 * falls through to default handling.
 */
package watchedvideo;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoFragment;

/** LEFT on the first of the grid's 3 columns hands focus back to the member sub menu. */
public final class WatchedVideoKeyListener implements View.OnKeyListener {
    public final WatchedVideoFragment fragment;

    public WatchedVideoKeyListener(WatchedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && fragment.currentIndex % 3 == 0) {
            MemberFragment parent = (MemberFragment) fragment.getParentFragment();
            if (parent != null) {
                parent.restoreFocus();
            }
            // The press is consumed even when there is no parent fragment, so default focus search
            // never moves off the grid's left edge.
            return true;
        }
        return false;
    }
}
