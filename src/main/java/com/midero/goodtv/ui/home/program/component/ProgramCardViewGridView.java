/*
 * A RelativeLayout that hosts the program card grid. It inflates a layout holding a
 * VerticalGridView, adds that layout as its child, and connects the grid to its own
 * ItemBridgeAdapter, selection listener and click listener. The listeners share state through the
 * public fields. The selection listener writes selectedPosition, and clicks, key presses and
 * setSelected read it. columnCount sets the rows and columns used to find the D-pad edges.
 */
package com.midero.goodtv.ui.home.program.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.GridLayouts;

import app.common.AppLog;

import app.searchgrid.FocusRunnable;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public class ProgramCardViewGridView extends RelativeLayout {
    public GridLayouts binding = null;

    public ProgramCardCallback callback = null;

    public int selectedPosition = 0;
    /**
     * Used only by the key handler's row and column arithmetic; nothing here sets the grid's
     * column count from it.
     */
    public int columnCount = 4;

    public androidx.leanback.widget.ArrayObjectAdapter itemAdapter = null;

    public ItemBridgeAdapter cardAdapter = new ItemBridgeAdapter();

    public ProgramCardViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent and attached through addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview_program_card, null, false);

        RelativeLayout layout;
        {
            int id = R.id.vgvContent;
            VerticalGridView cardView = (VerticalGridView) ViewUtils.findView(view, id);
            // Fails at construction, naming the missing resource, when the layout has no grid
            // view.
            if (cardView == null)
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            layout = (RelativeLayout) view;
            this.binding = new GridLayouts(layout, cardView, 0);
        }

        addView(layout);

        // The listeners get this view rather than the grid, so they can read and write its shared
        // fields.
        this.binding.gridView.setOnChildViewHolderSelectedListener(new ProgramCardSelectionListener(this));
        this.binding.gridView.setAdapter(cardAdapter);
        cardAdapter.setAdapterListener(new ProgramCardClickListener(this));
    }

    @Override
    public void setSelected(boolean selected) {
        AppLog.debug("SearchGridView setSelected " + selected);
        // Deselecting does nothing. Selecting moves the grid back to the last stored position,
        // then focuses that holder after a 100 ms delay.
        if (selected) {
            binding.gridView.setSelectedPosition(selectedPosition, new CardFocusAnimator());
        }
    }

    /**
     * Empty marker type; both listeners cast it to ProgramFragmentCallback, so any other
     * implementation fails the cast.
     */
    public interface ProgramCardCallback {
    }

    public final class CardFocusAnimator implements ViewHolderTask {

        @Override
        public final void run(RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.postDelayed(new FocusRunnable(viewHolder, 6), 100);
        }
    }
}
