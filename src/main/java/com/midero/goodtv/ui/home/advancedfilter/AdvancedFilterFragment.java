/*
 * Shows the advanced-filter options as Leanback rows and tracks which cell has focus. On view
 * creation it binds a FilterRowPresenter adapter and registers itself for clicks and selections.
 * It gets an AdvancedFilterViewModel scoped to the activity, so the state is shared with other
 * users in the same activity. Six view-model LiveData streams are observed through
 * FilterStateObserver and FilterDataObserver instances, each told apart by an index. The view
 * model is also attached as an observer of the view lifecycle. Each selection records the row and
 * column and fits the focused item view with a FilterItemKeyListener that receives this fragment.
 */
package com.midero.goodtv.ui.home.advancedfilter;

import app.common.AppLog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;

import app.dialog.ConfirmDialog;

import filter.FilterDataObserver;
import filter.FilterItemKeyListener;
import filter.FilterStateObserver;


import app.model.MenuItem;

import ui.advancedfilter.FilterRowPresenter;

public class AdvancedFilterFragment extends RowsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {
    public static final int DEFAULT_FILTER_FLAG = 0;

    public ProgressDialog progressDialog;

    public ArrayObjectAdapter rowsAdapter;

    public AdvancedFilterViewModel viewModel;
    /**
     * Set on each selection; indexOf yields -1 when the row or item is not found in its adapter.
     */
    public int currentRow;
    public int currentColumn;

    public boolean pendingFlag;
    public ConfirmDialog listener;

    public AdvancedFilterFragment() {
        rowsAdapter = null;
        progressDialog = null;
        viewModel = null;
        currentRow = 0;
        currentColumn = 0;
        pendingFlag = false;
        listener = null;
    }

    // region Override Methods

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.debug("onViewCreated " + getClass().getSimpleName());

        // The adapter must exist before setAdapter, and the observers that follow are registered
        // afterwards.
        rowsAdapter = new ArrayObjectAdapter(new FilterRowPresenter());
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
        setAdapter(rowsAdapter);

        // Keyed by the activity, not this fragment, so the same instance survives this fragment's
        // view being recreated.
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(AdvancedFilterViewModel.class);
        // Observers are bound to the view lifecycle owner, so LiveData drops them when the view is
        // destroyed and re-adds them on the next onViewCreated.
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new FilterStateObserver(this, 0));
        viewModel.keyword.observe(getViewLifecycleOwner(), new FilterDataObserver(this, 0));
        viewModel.loadingState.observe(getViewLifecycleOwner(), new FilterStateObserver(this, 1));
        viewModel.selectedIds.observe(getViewLifecycleOwner(), new FilterDataObserver(this, 1));
        viewModel.filterOptions.observe(getViewLifecycleOwner(), new FilterStateObserver(this, 2));
        viewModel.searchResult.observe(getViewLifecycleOwner(), new FilterDataObserver(this, 2));

        // Lets the view model receive the view's lifecycle events; being tied to the view, this
        // registration ends with the view too.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    // endregion

    @Override
    public void onStart() {
        super.onStart();

        // Reports a screen view under a fixed screen name, tagged with this class, each time the
        // fragment starts.
        AnalyticsBundles.trackScreen("進階篩選", getClass());
    }

    // region Interface onItemViewSelectedListener

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        ListRow listRow = (ListRow) row;

        // Selection callbacks can arrive with null holders, for example when focus leaves the
        // rows; then the stored indexes stay unchanged.
        if (itemViewHolder != null && rowViewHolder != null) {
            currentColumn = ((ArrayObjectAdapter) listRow.getAdapter()).indexOf(item);
            currentRow = rowsAdapter.indexOf(listRow);

            AppLog.logValue(new StringBuilder("curr row ").append(currentRow).append(", curr col = "), currentColumn);

            // A new key listener replaces any previous one on that item view each time it is
            // selected.
            itemViewHolder.view.setOnKeyListener(new FilterItemKeyListener(this));
        }
    }

    // endregion

    // region Interface onItemClickListener

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Only clicks on MenuItem cells with both holders present pass this check.
        if (itemViewHolder != null && rowViewHolder != null && item instanceof MenuItem) {
            MenuItem assignedItem = (MenuItem) item;
        }
    }

    // endregion
}
