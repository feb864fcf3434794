package callback;

import com.midero.goodtv.ui.home.advancedfilter.AdvancedFilterFragment;

import ui.advancedfilter.FilterFooterView;

/** Hands the result grid's "to top" footer its page (the footer casts its listener back to this). */
public final class FilterFooterCallback implements FilterFooterView.FilterFooterListener {
    public final AdvancedFilterFragment fragment;

    public FilterFooterCallback(AdvancedFilterFragment fragment) {
        this.fragment = fragment;
    }
}
