package com.midero.goodtv.ui.home.advancedfilter;

import common.AppLog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.i0;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;
import androidx.lifecycle.w_2;

import app.util.AnalyticsBundles;

import dialog.ConfirmDialog;

import filter.FilterDataObserver;
import filter.FilterItemKeyListener;
import filter.FilterStateObserver;

import log.Logger;

import app.model.MenuItem;

import ui.advancedfilter.FilterRowPresenter;

public class AdvancedFilterFragment extends RowsSupportFragment implements q0, r0_2 {
    public static final int DEFAULT_FILTER_FLAG = 0;

    public ProgressDialog progressDialog;

    public androidx.leanback.widget.b_2 rowsAdapter;

    public AdvancedFilterViewModel viewModel;
    public int currentRow;
    public int currentColumn;

    public boolean pendingFlag;
    public ConfirmDialog listener;

    public AdvancedFilterFragment() {
        rowsAdapter = null;
        progressDialog = null;
        viewModel = null;
        // Row and column stay 0 until the first selection.
        currentRow = 0;
        currentColumn = 0;
        pendingFlag = false;
        listener = null;
    }

    // region Override Methods

    @Override
    public void W(View view, Bundle savedInstanceState) {
        super.W(view, savedInstanceState);

        Logger.debug("onViewCreated " + getClass().getSimpleName());

        rowsAdapter = new androidx.leanback.widget.b_2(new FilterRowPresenter());
        E0(this);
        F0(this);
        w0(rowsAdapter);

        // The same observer class serves several streams, and the int argument is the only thing
        // telling its instances apart.
        viewModel = new w_2(l(), new w_2.a_2(e0().getApplication())).a(AdvancedFilterViewModel.class);
        viewModel.errorMessage.e(F(), new FilterStateObserver(this, 0));
        viewModel.keyword.e(F(), new FilterDataObserver(this, 0));
        viewModel.loadingState.e(F(), new FilterStateObserver(this, 1));
        viewModel.selectedIds.e(F(), new FilterDataObserver(this, 1));
        viewModel.filterOptions.e(F(), new FilterStateObserver(this, 2));
        viewModel.searchResult.e(F(), new FilterDataObserver(this, 2));

        i0 activity = (i0) F();
        activity.e();
        activity.h.a(viewModel);
    }

    // endregion

    @Override
    public void S() {
        super.S();

        AnalyticsBundles.trackScreen("進階篩選", getClass());
    }

    // region Interface onItemViewSelectedListener

    @Override
    public void f(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2  rowViewHolder, Object row) {
        // The row is cast before the null checks, so a row that is not a b1_2 throws even when a
        // holder is null.
        b1_2 listRow = (b1_2) row;

        // If either holder is missing, the indices keep their previous values.
        if (itemViewHolder != null && rowViewHolder != null) {
            // The column is the item's index in its row's adapter, and the row is that row's index
            // in rowsAdapter.
            currentColumn = ((androidx.leanback.widget.b_2) (((androidx.leanback.widget.i0) listRow).d)).m(item);
            currentRow = rowsAdapter.m(listRow);

            AppLog.logValue(new StringBuilder("curr row ").append(currentRow).append(", curr col = "), currentColumn);

            // A new key listener is set on every selection and replaces any earlier one on that
            // item view.
            itemViewHolder.a.setOnKeyListener(new FilterItemKeyListener(this));
        }
    }

    // endregion

    // region Interface onItemClickListener

    @Override
    public void d(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 rowViewHolder, Object row) {
        // Clicks on anything other than a MenuItem are ignored.
        if (itemViewHolder != null && rowViewHolder != null && item instanceof MenuItem) {
            MenuItem assignedItem = (MenuItem) item;
        }
    }

    // endregion
}
