/*
 * Tracks which cell of the program list grid is selected and gives each newly selected card a key
 * handler that reads and writes the grid's public fields. Selection stores the position in
 * scrollPosition. Pressing D-pad down is consumed on the last row. Pressing up on the first row
 * clears selectedPosition and passes focus up through the grid's listener. When up or down is
 * released on a card whose position differs from selectedPosition, the fragment records that index
 * and the program's state and shows the program's detail.
 */
package com.midero.goodtv.ui.home.channel.programschedule.component;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.schedule.view.ScheduleCardView;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;

import app.model.LookbackItem;

// 影片列表 - Scroll Callback
public final class ListScrollListener extends OnChildViewHolderSelectedListener {
    /**
     * Shared with the grid: scrollPosition, selectedPosition, numColumns, adapter and listener are
     * all read or written through this reference.
     */
    public final ProgramScheduleListGridView gridView;

    public ListScrollListener(ProgramScheduleListGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder h, final int p, int subposition) {
        // The down and up branches read this field rather than p, so they always see the latest
        // selection.
        gridView.scrollPosition = p;

        ((ScheduleCardView)h.itemView).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode){
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Row count is the ceiling of cnt / numColumns; e.g. 7 items in 3
                                // columns gives 3 rows, and position 6 is row 2 == rows - 1, so
                                // the key is consumed. With an empty adapter rows is 0, nothing
                                // matches and the key passes through. numColumns must be nonzero.
                                int pos = gridView.scrollPosition;
                                int cnt = gridView.adapter != null ? gridView.adapter.size() : 0;
                                int rows = cnt / gridView.numColumns;
                                if (cnt % gridView.numColumns != 0) {
                                    rows++;
                                }
                                return (pos / gridView.numColumns == rows - 1);//最後一行
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Positions 0 to numColumns - 1 form the first row; with the
                                // default of 1 column only position 0 qualifies.
                                if (gridView.scrollPosition < gridView.numColumns) {//第一行才會有TAG點選區域處理
                                    // -1 never equals a real position, so the next release on any
                                    // card counts as a change and reloads the detail.
                                    gridView.selectedPosition = -1;
                                    if (gridView.listener != null) {
                                        gridView.listener.onFocusUp();
                                    }
                                    // Consumed even with no listener, so focus never moves up out
                                    // of the list by itself.
                                    return true;
                                }
                                // Not on the first row: the grid moves focus to the previous row
                                // as usual.
                                return false;
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        switch (keyCode){
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // A release goes to the card that has focus, so p is the position
                                // just reached; repeated releases on the same card do nothing.
                                if(p != gridView.selectedPosition){
                                    gridView.selectedPosition = p;
                                    if(gridView.listener != null){
                                        // The adapter must be set and hold LookbackItem entries,
                                        // or the cast below throws.
                                        Object item = gridView.adapter.get(p);
                                        ProgramScheduleListGridView.ItemSelectListener callbacks = gridView.listener;
                                        ProgramScheduleFragment fragment = callbacks.getFragment();
                                        fragment.lastSelectedIndex = p;
                                        LookbackItem program = (LookbackItem) item;
                                        fragment.lookbackState = program.getState();
                                        callbacks.getFragment().showProgramDetail(program);
                                    }
                                }
                                break;
                        }
                        break;
                }

                // Every other case returns false so the grid's default key and focus handling
                // still runs.
                return false;
            }
        });
    }
}
