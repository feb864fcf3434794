/*
 * A three-column leanback grid presenter without shadows that keeps the grid view it sets up so
 * callers can select an item and move focus to it. selectItem asks the grid to select a position;
 * once that row's view holder is ready, FocusRequestListener posts a FocusRequestRunnable that
 * focuses the item 100 ms later.
 */
package app.listeners;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

public final class FocusGridPresenter extends VerticalGridPresenter {

    public VerticalGridView gridView = null;
    public int selectedPosition = 0;

    public FocusGridPresenter() {
        // Three columns
        setNumberOfColumns(3);
        setShadowEnabled(false);
    }

    /**
     * Precondition: initializeGridViewHolder must already have run, since gridView starts null.
     */
    public final void selectItem(final int selectPosition) {
        gridView.setSelectedPosition(selectPosition, new FocusRequestListener());
    }

    /** Keeps the grid for selectItem and holds the selected row selectedPosition px below the grid's top. */
    @Override
    protected void initializeGridViewHolder(VerticalGridPresenter.ViewHolder vh) {
        super.initializeGridViewHolder(vh);
        gridView = vh.getGridView();
        gridView.setWindowAlignmentOffset(selectedPosition);
        // Disabling the percent makes the offset a fixed pixel distance from the top.
        gridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
    }

    public final class FocusRequestListener implements androidx.leanback.widget.ViewHolderTask {
        @Override
        public void run(RecyclerView.ViewHolder holder) {
            holder.itemView.postDelayed(new FocusRequestRunnable(holder, 0), 100);
        }
    }
}
