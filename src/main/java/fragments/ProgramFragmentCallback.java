package fragments;

import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.component.ProgramCardViewGridView;

/** The program card grid's callback: the fragment whose grid it is (the card listeners cast to this). */
public final class ProgramFragmentCallback implements ProgramCardViewGridView.ProgramCardCallback {
    public final ProgramFragment fragment;

    public ProgramFragmentCallback(ProgramFragment fragment) {
        this.fragment = fragment;
    }
}
