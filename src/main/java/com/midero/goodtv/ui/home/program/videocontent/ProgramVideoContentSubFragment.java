package com.midero.goodtv.ui.home.program.videocontent;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.i0;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;

import app.cards2.EmptyRowPresenter;

import app.common.AppLog;

import program.videocontent.listeners.SubFragmentKeyListener;
import program.videocontent.presenters.VideoContentRowPresenter;

import tv.goodtv.app.goodtv.cn.R;

/**
 * Base for the rows shown under the content view. Position 0 is always a spacer row, and content
 * rows start at 1.
 */
public abstract class ProgramVideoContentSubFragment extends RowsSupportFragment implements q0, r0_2 {
    public androidx.leanback.widget.b_2 rowsAdapter = null;
    public SubFragmentListener listener = null;
    public int selectedRowIndex = 0;
    public int lastPositiveRow = 1;
    public int selectedItemIndex = 0;
    public ProgramVideoContentViewModel viewModel = null;

    /**
     * After the row at the given position is bound, focus is requested 100 ms later. Action 0 also
     * notifies the listener.
     */
    public final class DelayedFocusSelector extends j0_2.d {
        public int action;
        public boolean hideController;

        public DelayedFocusSelector(int action, int position, boolean hideController) {
            super(position);
            this.action = action;
            this.hideController = hideController;
        }

        @Override
        public final void a(y0_2.a_2 viewHolder) {
            super.a(viewHolder);
            viewHolder.a.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    viewHolder.a.requestFocus();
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

    public final i0 createRow(int id, b0_2 header, y0_2 presenter) {
        return new i0(id, header, new androidx.leanback.widget.b_2(presenter));
    }

    // Returns the adapter position of the row with the given id, or -1 if there is none.
    public final int findRowIndex(int id) {
        // rowsAdapter is set in W, so this must not run earlier. Every row is assumed to be an i0.
        for (int index = 0; index < this.rowsAdapter.h(); index++) {
            if (((i0) this.rowsAdapter.a(index)).a() == id) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void d(y0_2.a_2 viewHolder, Object obj, e1_2.b_2 rowViewHolder, b1_2 row) {
    }

    @Override
    public final void f(y0_2.a_2 viewHolder, Object obj, e1_2.b_2 rowViewHolder, Object rowObject) {
        b1_2 row = (b1_2) rowObject;
        if (viewHolder != null && rowViewHolder != null) {
            androidx.leanback.widget.b_2 itemAdapter = (androidx.leanback.widget.b_2) ((i0) row).d;
            int rowIndex = this.rowsAdapter.m(row);
            row.a();
            // Index 0 is the spacer, so selecting it updates only selectedRowIndex.
            // lastPositiveRow starts at 1 for the same reason.
            if (this.selectedRowIndex != rowIndex) {
                this.selectedRowIndex = rowIndex;
            }
            if (rowIndex > 0) {
                this.selectedItemIndex = itemAdapter.m(obj);
                this.lastPositiveRow = rowIndex;
            }
            // The key listener is set again on every selection, so recycled item views always
            // carry one for this fragment.
            viewHolder.a.setOnKeyListener(new SubFragmentKeyListener(this));
        }
    }

    public final void removeRowById(int id) {
        int rowIndex = findRowIndex(id);
        // An unknown id is ignored.
        if (rowIndex >= 0) {
            this.rowsAdapter.n((i0) this.rowsAdapter.a(rowIndex));
        }
    }

    public abstract void setupViewModel();

    public interface SubFragmentListener {
    }

    @Override
    public final void W(View view, Bundle bundle) {
        super.W(view, bundle);
        AppLog.log("onViewCreated " + getClass().getSimpleName());
        this.rowsAdapter = new androidx.leanback.widget.b_2(new VideoContentRowPresenter());
        E0(this);
        F0(this);
        w0(this.rowsAdapter);
        androidx.leanback.widget.b_2 adapter = this.rowsAdapter;
        Resources resources = z();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.play_content_subview_empity_height);
        androidx.leanback.widget.b_2 emptyRowAdapter = new androidx.leanback.widget.b_2(new EmptyRowPresenter(dimensionPixelSize));
        // The spacer has id 0, a fixed height from resources, and one empty-string item. Added
        // first, it stays at position 0.
        i0 emptyRow = new i0(0L, null, emptyRowAdapter);
        emptyRowAdapter.k("");
        adapter.k(emptyRow);
        // Runs last, so observers can add rows after the spacer.
        setupViewModel();
    }
}
