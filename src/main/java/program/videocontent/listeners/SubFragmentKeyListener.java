/*
 * Handles a D-pad up press (key code 19, action 0, ACTION_DOWN) in the sub fragment. When
 * lastPositiveRow is 1, it selects row 0 with animation, passes a DelayedFocusSelector built with
 * 0, 0 and false, and consumes the key. On any other row, or for any other key, it returns false
 * so normal focus movement applies.
 */
package program.videocontent.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentSubFragment;

public final class SubFragmentKeyListener implements View.OnKeyListener {
    public final ProgramVideoContentSubFragment fragment;

    public SubFragmentKeyListener(ProgramVideoContentSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Up key on row 1 moves the selection back to row 0
        if (event.getAction() == 0 && keyCode == 19) {
            ProgramVideoContentSubFragment programVideoContentSubFragment = this.fragment;
            ProgramVideoContentSubFragment programVideoContentSubFragment2 = this.fragment;
            // Both locals refer to the same fragment, so the row check and the selection act on
            // one object.
            boolean onSecondRow = programVideoContentSubFragment.lastPositiveRow == 1;
            if (onSecondRow) {
                ProgramVideoContentSubFragment.DelayedFocusSelector selectItem = programVideoContentSubFragment2.new DelayedFocusSelector(0, 0, false);
                programVideoContentSubFragment2.setSelectedPosition(0, true, selectItem);
            }
            if (onSecondRow) {
                return true;
            }
        }
        return false;
    }
}
