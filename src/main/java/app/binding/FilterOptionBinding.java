/*
 * Holds views handed in by whoever inflates the layout, and sets no adapters, listeners or state
 * on them.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.leanback.widget.HorizontalGridView;

/**
 * The views of view_advanced_filter_option that FilterOptionView keeps: its five chip rows.
 */
public final class FilterOptionBinding {
    public final RelativeLayout root;
    public final HorizontalGridView attribute;
    public final HorizontalGridView language;
    public final HorizontalGridView program;
    public final HorizontalGridView sort;
    public final HorizontalGridView year;

    /**
     * The grids must come in the order attribute, language, program, sort, year. All five share
     * one type, so a swapped pair still compiles and only shows up as the wrong row.
     */
    public FilterOptionBinding(RelativeLayout root, HorizontalGridView attribute, HorizontalGridView language,
            HorizontalGridView program, HorizontalGridView sort, HorizontalGridView year) {
        this.root = root;
        this.attribute = attribute;
        this.language = language;
        this.program = program;
        this.sort = sort;
        this.year = year;
    }
}
