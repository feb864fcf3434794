/*
 * A RelativeLayout that hosts the horizontal program tag bar. It inflates a layout, checks that
 * four required child views exist, wraps them in a CardLayouts binding and adds the binding's
 * container as its child. The HorizontalGridView is kept in the binding's imageView field, where
 * it gets 8dp spacing and a ProgramTagSelectionListener. setSelected later puts focus back on the
 * last selected tag.
 */
package com.midero.goodtv.ui.home.program.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ViewHolderTask;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CardLayouts;

import app.listeners.FocusRequestRunnable;

import tv.goodtv.app.goodtv.cn.R;

import app.util.ViewUtils;

public class ProgramTagViewGridView extends RelativeLayout {
    public CardLayouts binding = null;
    public TagCallback callback = null;
    /**
     * Written by the selection listener, and read by setSelected and by the key listener's
     * first-tag check.
     */
    public int selectedPosition = 0;
    /**
     * Must be assigned before any tag is selected, because the selection listener reads the
     * selected item from it.
     */
    public androidx.leanback.widget.ArrayObjectAdapter tagAdapter = null;


    public ProgramTagViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View limeView = LayoutInflater.from(context).inflate(R.layout.gridview_program_tag, null, false);
        // id always holds the view currently being checked, so the exception reports the first
        // missing one in the order hgTag, ivLogo, rlRoot, tvHeader.
        int id = R.id.hgTag;
        HorizontalGridView tagGrid = (HorizontalGridView) ViewUtils.findView(limeView, R.id.hgTag);
        if (tagGrid != null) {
            id = R.id.ivLogo;
            ImageView logoView = (ImageView) ViewUtils.findView(limeView, R.id.ivLogo);
            if (logoView != null) {
                id = R.id.rlRoot;
                RelativeLayout rootLayout = (RelativeLayout) ViewUtils.findView(limeView, R.id.rlRoot);
                if (rootLayout != null) {
                    id = R.id.tvHeader;
                    TextView headerView = (TextView) ViewUtils.findView(limeView, R.id.tvHeader);
                    if (headerView != null) {
                        // The inflated root is cast to LinearLayout, and the tag grid is stored in
                        // the binding's imageView slot, which is why later code casts that field
                        // to HorizontalGridView.
                        addView((this.binding = new CardLayouts((LinearLayout) limeView, tagGrid, logoView, rootLayout, headerView)).getLinearContainer());

                        ((HorizontalGridView) this.binding.imageView).setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.padding_8dp));
                        ((HorizontalGridView) this.binding.imageView).setOnChildViewHolderSelectedListener(new ProgramTagSelectionListener(this));
                        // Success ends here; a missing view falls through to the throw below.
                        return;
                    }
                }
            }
        }
        String resourceName = limeView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setSelected(boolean selected) {
        // Deselecting does nothing. Selecting moves the grid back to the stored position, then
        // focuses that holder after a 100 ms delay.
        if (selected) {
            ((HorizontalGridView) binding.imageView).setSelectedPosition(selectedPosition, new TagFocusAnimator());
        }
    }

    /**
     * Empty marker type; the selection listener casts it to TagClickListener, so any other
     * implementation fails the cast.
     */
    public interface TagCallback {
    }

    public final class TagFocusAnimator implements ViewHolderTask {

        @Override
        public final void run(RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.postDelayed(new FocusRequestRunnable(viewHolder, 1), 100);
        }
    }
}
