package favoriteobservers;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;

/**
 * Keys on a favourite card: LEFT on the first of the 3 columns hands focus back to the member sub
 * menu; UP on the first row goes to the title's play-all button while it is shown, and marks the
 * page so that coming back from the sub menu lands on the button again.
 */
public final class FavoriteItemKeyListener implements View.OnKeyListener {
    public final FavoriteVideoFragment fragment;

    public FavoriteItemKeyListener(FavoriteVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && fragment.selectedIndex % 3 == 0) {
            MemberFragment parent = (MemberFragment) fragment.getParentFragment();
            if (parent != null) {
                parent.restoreFocus();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fragment.selectedIndex < 3
                && fragment.titleView != null && fragment.titleView.keyListener != null) {
            fragment.pendingRefocus = true;
            ((View) fragment.titleView.binding.firstView).requestFocus();
            return true;
        }
        return false;
    }
}
