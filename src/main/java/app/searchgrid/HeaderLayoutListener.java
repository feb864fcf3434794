package app.searchgrid;

import android.view.ViewTreeObserver;

/**
 * A one-shot listener. Once the header is laid out, it stores the header's height, applies
 * visibility and resizes the grid.
 */
public final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final SearchGridView grid;
    public final boolean visible;

    public HeaderLayoutListener(SearchGridView grid, boolean visible)
    {
        this.grid = grid;
        this.visible = visible;
    }

    @Override
    public void  onGlobalLayout()
    {
        // Removed first, so later layout passes do not run it again.
        grid.header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        grid.headerHeight = grid.header.getHeight();
        grid.showHeader(visible);
        grid.updateGridHeight(grid.selected);
    }
}
