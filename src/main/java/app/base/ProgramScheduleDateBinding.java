package app.base;

import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Views of layout/gridview_program_schedule_date: the schedule's row of date tags.
 */
public final class ProgramScheduleDateBinding {
    public final LinearLayout root;
    public final HorizontalGridView gridView;

    public ProgramScheduleDateBinding(LinearLayout root, HorizontalGridView gridView) {
        this.root = root;
        this.gridView = gridView;
    }
}
