package app.program;

import com.midero.goodtv.ui.home.program.ProgramFragment;
import com.midero.goodtv.ui.home.program.component.ProgramTagViewGridView;

/** The program tag strip's callback: the fragment whose strip it is (the tag listener casts to this). */
public final class TagClickListener implements ProgramTagViewGridView.TagCallback {
    public final ProgramFragment fragment;

    public TagClickListener(ProgramFragment fragment) {
        this.fragment = fragment;
    }
}
