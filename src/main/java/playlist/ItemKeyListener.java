/*
 * Sends LEFT from a card in the first column of the three-column playlist grid back to the member
 * sub menu; every other key passes through.
 */
package playlist;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;

/** LEFT on the first of the playlist grid's 3 columns hands focus back to the member sub menu. */
public final class ItemKeyListener implements View.OnKeyListener {
    public final MyPlaylistFragment fragment;

    public ItemKeyListener(MyPlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // selectedIndex 0, 3 or 6 gives remainder 0 and leaves the grid; index 4 sits in column
        // two and keeps the default LEFT move.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && fragment.selectedIndex % 3 == 0) {
            MemberFragment parent = (MemberFragment) fragment.getParentFragment();
            if (parent != null) {
                parent.restoreFocus();
            }
            // The key is consumed even when there is no parent fragment.
            return true;
        }
        return false;
    }
}
