/*
 * Handles D-pad movement out of the program card grid. Each time the selected child changes, it
 * stores the position on the grid view and sets a new key listener on that card. The listener
 * reads cardView.selectedPosition and columnCount when a key is pressed to work out the row and
 * column. Left in the first column opens the side menu, up in the top row focuses the tag bar, and
 * down in the last row is swallowed. Every other key returns false, so the grid moves focus as
 * usual.
 */
package com.midero.goodtv.ui.home.program.component;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import app.cards.ProgramCard;

import fragments.ProgramFragmentCallback;

import app.common.AppLog;

public final class ProgramCardSelectionListener extends OnChildViewHolderSelectedListener {
    public final ProgramCardViewGridView cardView;

    public ProgramCardSelectionListener(ProgramCardViewGridView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onChildViewHolderSelected(final RecyclerView parent, final RecyclerView.ViewHolder viewHolder, int position, int subposition) {
        // Stored before anything else, because the click listener, setSelected and the key
        // listener below all read this field.
        cardView.selectedPosition = position;
        AppLog.log(new StringBuilder("onChildViewHolderSelected "), cardView.selectedPosition);

        ProgramCard card = null;
        if (viewHolder != null) {
            // Assumes every item view is a ProgramCard; any other view type fails this cast.
            card = (ProgramCard) viewHolder.itemView;
        }

        if (card == null) return;

        card.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Leftmost column opens the side menu
                            if (cardView.callback != null
                                    && cardView.selectedPosition % cardView.columnCount == 0
                            ) {
                                // Reached only when the position is a multiple of columnCount,
                                // such as 0, 4 or 8 with 4 columns; position 9 falls through to
                                // the break and the grid handles the key.
                                BaseActivity activity = (BaseActivity) ((ProgramFragmentCallback) cardView.callback).fragment.getActivity();
                                if (activity != null) {
                                    activity.openSideMenu();
                                }
                                // The key is consumed even when there is no activity to open the
                                // menu.
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Top row moves focus to the tag bar
                            final boolean up = cardView.selectedPosition < cardView.columnCount;
                            // With 4 columns, positions 0 to 3 form the top row. The key is
                            // consumed there even when no callback is set.
                            if (up) {
                                if (cardView.callback != null) {
                                    ((ProgramTagViewGridView) ((ProgramFragmentCallback) cardView.callback).fragment.binding.tagView).requestFocus();
                                }
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Consume the key on the last row
                            final int total = cardView.itemAdapter != null ? cardView.itemAdapter.size() : 0;
                            // Ceiling division gives the row count. For 10 items in 4 columns,
                            // 10/4 is 2, and the remainder adds 1, giving 3 rows. Positions 8 and
                            // 9 are in row 2, so down is swallowed there. With no items lastRow is
                            // 0, so no row matches.
                            int lastRow = total / cardView.columnCount;
                            if (total % cardView.columnCount != 0) lastRow += 1;
                            if (cardView.selectedPosition / cardView.columnCount == lastRow - 1)
                                return true;
                            break;
                    }
                }
                return false;
            }
        });
    }
}
