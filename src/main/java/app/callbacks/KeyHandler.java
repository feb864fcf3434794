package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentFragment;

/** Key listener of the selected program content item: keys keep their default handling. */
public final class KeyHandler implements View.OnKeyListener {
    public final ProgramContentFragment fragment;

    public KeyHandler(ProgramContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
