/*
 * Base for the leanback row lists of the content screen. onViewCreated creates the rows adapter
 * and puts a spacer row at position 0. It registers the fragment for selection and click callbacks
 * and then calls the subclass's setupViewModel. onItemSelected tracks the selected row and, for
 * rows past the spacer, the item position. DelayedFocusSelector is passed to setSelectedPosition
 * to focus an item after selection and notify the listener.
 */
package com.midero.goodtv.ui.home.program.videocontent;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;

import app.cards2.EmptyRowPresenter;

import app.common.AppLog;

import program.videocontent.listeners.SubFragmentKeyListener;
import program.videocontent.presenters.VideoContentRowPresenter;

import tv.goodtv.app.goodtv.cn.R;

public abstract class ProgramVideoContentSubFragment extends RowsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {
    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = null;
    /**
     * Must be a ProgramVideoContentFragment.SubListener, because DelayedFocusSelector casts it to
     * that class; null skips the callback.
     */
    public SubFragmentListener listener = null;
    public int selectedRowIndex = 0;
    /**
     * Adapter position of the last selected row past the spacer; it starts at 1, the first content
     * row.
     */
    public int lastPositiveRow = 1;
    /**
     * Item position inside lastPositiveRow, taken from the row adapter's indexOf, so it is -1 if
     * the item is not found.
     */
    public int selectedItemIndex = 0;
    public ProgramVideoContentViewModel viewModel = null;

    public final class DelayedFocusSelector extends ListRowPresenter.SelectItemViewHolderTask {
        public int action;
        public boolean hideController;

        public DelayedFocusSelector(int action, int position, boolean hideController) {
            super(position);
            this.action = action;
            this.hideController = hideController;
        }

        /**
         * super.run selects the item at the position given to the constructor. Focus is then
         * requested on its view 100 ms later, and for action 0 the listener's onRowFocused
         * receives hideController.
         */
        @Override
        public final void run(Presenter.ViewHolder viewHolder) {
            super.run(viewHolder);
            viewHolder.view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    viewHolder.view.requestFocus();
                    DelayedFocusSelector selector = DelayedFocusSelector.this;
                    if (selector.action == 0) {
                        ProgramVideoContentSubFragment outerFragment = selector.getOuterFragment();
                        boolean hide = selector.hideController;
                        SubFragmentListener subListener = outerFragment.listener;
                        if (subListener != null) {
                            ((ProgramVideoContentFragment.SubListener) subListener).onRowFocused(hide);
                        }
                    }
                }
            }, 100L);
        }

        final ProgramVideoContentSubFragment getOuterFragment() {
            return ProgramVideoContentSubFragment.this;
        }
    }

    public final ListRow createRow(int id, HeaderItem header, Presenter presenter) {
        // Each row gets its own item adapter for the given presenter; the id is what findRowIndex
        // and removeRowById match on.
        return new ListRow(id, header, new androidx.leanback.widget.ArrayObjectAdapter(presenter));
    }

    // Returns the adapter position of the row with the given id, or -1 if there is none.
    public final int findRowIndex(int id) {
        // rowsAdapter is set in onViewCreated, so this must not run earlier. Every row is a ListRow.
        for (int index = 0; index < this.rowsAdapter.size(); index++) {
            if (((ListRow) this.rowsAdapter.get(index)).getId() == id) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder viewHolder, Object obj, RowPresenter.ViewHolder rowViewHolder, Row rowObject) {
        Row row = rowObject;
        if (viewHolder != null && rowViewHolder != null) {
            androidx.leanback.widget.ArrayObjectAdapter itemAdapter = (androidx.leanback.widget.ArrayObjectAdapter) ((ListRow) row).getAdapter();
            int rowIndex = this.rowsAdapter.indexOf(row);
            row.getId();
            if (this.selectedRowIndex != rowIndex) {
                this.selectedRowIndex = rowIndex;
            }
            // Position 0 is the spacer row, so selecting it, or a row not found (-1), updates only
            // selectedRowIndex. Example: selecting item 2 in the row at position 3 sets
            // selectedItemIndex to 2 and lastPositiveRow to 3.
            if (rowIndex > 0) {
                this.selectedItemIndex = itemAdapter.indexOf(obj);
                this.lastPositiveRow = rowIndex;
            }
            // A new key listener is set each time an item is selected, replacing any earlier one
            // on that view.
            viewHolder.view.setOnKeyListener(new SubFragmentKeyListener(this));
        }
    }

    public final void removeRowById(int id) {
        int rowIndex = findRowIndex(id);
        // An absent id is a no-op, and only the first matching row is removed.
        if (rowIndex >= 0) {
            this.rowsAdapter.remove((ListRow) this.rowsAdapter.get(rowIndex));
        }
    }

    public abstract void setupViewModel();

    /**
     * Declares no methods; callers cast to ProgramVideoContentFragment.SubListener to reach
     * onRowFocused.
     */
    public interface SubFragmentListener {
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppLog.log("onViewCreated " + getClass().getSimpleName());
        this.rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new VideoContentRowPresenter());
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
        setAdapter(this.rowsAdapter);
        androidx.leanback.widget.ArrayObjectAdapter adapter = this.rowsAdapter;
        Resources resources = getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.play_content_subview_empity_height);
        androidx.leanback.widget.ArrayObjectAdapter emptyRowAdapter = new androidx.leanback.widget.ArrayObjectAdapter(new EmptyRowPresenter(dimensionPixelSize));
        // Spacer row with id 0 and one empty item, sized from a dimension, so content rows start
        // at position 1.
        ListRow emptyRow = new ListRow(0L, null, emptyRowAdapter);
        emptyRowAdapter.add("");
        adapter.add(emptyRow);
        // Called last so that rowsAdapter already exists and holds the spacer when the subclass
        // registers its observers.
        setupViewModel();
    }
}
