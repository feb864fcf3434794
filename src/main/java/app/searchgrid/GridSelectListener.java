/*
 * Reacts to each selection change in the search grid. It records the selected index, shows the
 * header only while the top row is selected and the footer only on the last row, and resizes the
 * grid to match. It then installs a key listener on the selected card. That listener turns D-pad
 * presses at the grid's edges into focus moves or item-handler calls, and turns a center press
 * into a click that carries the matching model object.
 */
package app.searchgrid;

import app.common.AppLog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.cards.MediumVideoCard;
import app.model.EpisodeCollection;
import app.model.EpisodeInfo3;
import app.model.EpisodeSummary;
import app.model.MoreList;
import app.model.ProgramTree;
import app.model.VodEpisodeRef;

public final class GridSelectListener extends OnChildViewHolderSelectedListener
{
    public final SearchGridView grid;

    public GridSelectListener(SearchGridView grid)
    {
        this.grid = grid;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder holder2, int position, int subposition)
    {
        // Stored first because the header, footer and key logic below all read grid.selected
        // rather than position.
        grid.selected = position;
        AppLog.appendAndLog(new StringBuilder("onChildViewHolderSelected "),  grid.selected);
        // With 3 columns, positions 0 to 2 are the top row and position 3 is not.
        boolean top = grid.selected < grid.columns;
        boolean hasHeader = grid.header != null;
        if (hasHeader)
        {
            // A height of 0 means the header has not been laid out yet, so measuring and showing
            // it is deferred to a HeaderLayoutListener.
            if (grid.header.getHeight() == 0)
                grid.header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(grid, top));
            else
            {
                grid.headerHeight = grid.header.getHeight();
                grid.showHeader(top);
                grid.updateGridHeight(grid.selected);
            }
        }
        else {
            ((FrameLayout) grid.binding.labelView).setVisibility(View.GONE);
        }

        boolean lastRow = grid.isLastRow(grid.selected);
        SearchGridView.updateFooter(grid, lastRow);
        // Every item view in the grid must be a MediumVideoCard or this cast fails; the new key
        // listener replaces any set on an earlier selection of the same card.
        MediumVideoCard card = ((MediumVideoCard)holder2.itemView);
        card.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only an up press on the top row is consumed, and onTopEdge is called
                        // even when there is no header to focus.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && grid.itemHandler!=null  && grid.selected < grid.columns) {
                            if (grid.header != null)
                                grid.header.requestFocus();
                            grid.itemHandler.onTopEdge();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The footer is made visible before it is focused; unlike the other
                        // branches, this one does not need an item handler.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && grid.isLastRow(grid.selected) && grid.hasFooter()) {
                            grid.updateFooter(grid, true);
                            grid.footer.requestFocus();
                            return true;
                        }
                    break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() != KeyEvent.ACTION_DOWN||grid.itemHandler==null)
                            break;
                        // First-column test: with 3 columns, positions 0, 3 and 6 give remainder 0
                        // and hand control to onLeftEdge.
                        if ((grid.selected % grid.columns == 0)) {
                            grid.itemHandler.onLeftEdge();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (event.getAction() != KeyEvent.ACTION_DOWN || grid.itemHandler == null)
                            break;
                        // The item is looked up by the selected index in whichever model type
                        // grid.data holds; any other type leaves the press unhandled.
                        Object data = grid.data;
                        if (data instanceof MoreList) {
                            MoreList list = (MoreList) data;
                            VodEpisodeRef item = list.getItem(grid.selected);
                            grid.itemHandler.onItemClick(item);
                            return true;
                        } else if (data instanceof EpisodeCollection) {
                            EpisodeCollection list = (EpisodeCollection) data;
                            EpisodeInfo3 item = list.getEpisode(grid.selected);
                            grid.itemHandler.onItemClick(item);
                            return true;
                        } else if (data instanceof ProgramTree) {
                            ProgramTree tree = (ProgramTree) data;
                            EpisodeSummary item = tree.getEpisode(grid.selected);
                            grid.itemHandler.onItemClick(item);
                            return true;
                        }
                        else
                        break;
                }
                // Returning false lets default focus navigation handle every press not consumed
                // above.
                return false;
            }
        });
    }
}
