/*
 * Key listener that, on a left press for a card whose currentIndex is in the first of three
 * columns (0, 3, 6 and so on), gives focus back to the parent MemberFragment. The press is
 * consumed even when there is no parent; other keys and key releases return false.
 */
package app.solreren;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.member.MemberFragment;
import com.midero.goodtv.ui.home.member.solreren.SolreRenFragment;

public final class SolreRenKeyListener implements View.OnKeyListener
{
    public final SolreRenFragment fragment;
    public SolreRenKeyListener(SolreRenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && fragment.currentIndex%3==0)
            {
                MemberFragment mf = (MemberFragment)(fragment.getParentFragment());
                if (mf!=null)
                    mf.restoreFocus();
                return true;
            }
        }
        return false;
    }
}
