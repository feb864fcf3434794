package callback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;

import ui.advancedfilter.FilterOptionView;

/** Hands the filter option view its page (the view casts its listener back to this). */
public final class FilterOptionCallback implements FilterOptionView.FilterOptionListener {
    public final AdvancedFilterFragment fragment;

    public FilterOptionCallback(AdvancedFilterFragment fragment) {
        this.fragment = fragment;
    }
}
