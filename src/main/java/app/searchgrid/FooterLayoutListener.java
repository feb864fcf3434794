/*
 * One-shot layout listener: once the footer has been laid out, it records the footer's height on
 * the grid, applies the visibility chosen at creation, and resizes the grid for the current
 * selection.
 */
package app.searchgrid;

import android.view.ViewTreeObserver;

public final class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final SearchGridView grid;
    public final boolean visible;

    public FooterLayoutListener(SearchGridView grid, boolean visible)
    {
        this.grid = grid;
        this.visible = visible;
    }

    @Override
    public void  onGlobalLayout()
    {
        // Removed first so later layout passes do not run it again.
        grid.footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        grid.footerHeight = grid.footer.getHeight();
        grid.showFooter(visible);
        grid.updateGridHeight(grid.selected);
    }
}
