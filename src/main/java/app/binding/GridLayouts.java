/*
 * Pairs a vertical grid of items with the relative layout that contains it, plus an int variant
 * tag fixed at construction.
 */
package app.binding;

import android.widget.RelativeLayout;

import androidx.leanback.widget.VerticalGridView;

public final class GridLayouts {
    public final RelativeLayout container;
    public final VerticalGridView gridView;
    public final int type;
    public GridLayouts(RelativeLayout container, VerticalGridView gridView, int i) {
        this.type = i;
        this.container = container;
        this.gridView = gridView;
    }
}
