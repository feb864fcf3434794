/*
 * Builds the on-demand program page from fragment_program, binding its program card grid and tag
 * grid, and connects the activity-scoped ProgramViewModel's error, category and tag LiveData to
 * observers bound to this view's lifecycle. The view model is also registered on that lifecycle so
 * its resume handling can reload categories. Both grids are required; if either is absent, view
 * creation fails with an exception naming the missing ID.
 */
package com.midero.goodtv.ui.home.program;

import buttonbinding.LargeChannelButtonViewBinding;
import app.dialog.ConfirmDialog;
import app.common.AppLog;
import app.player.ResultDispatcher;
import program.ProgramObserver;
import app.util.AnalyticsBundles;
import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.midero.goodtv.ui.home.program.component.ProgramCardViewGridView;
import com.midero.goodtv.ui.home.program.component.ProgramTagViewGridView;

import tv.goodtv.app.goodtv.cn.R;

/**
 * 隨選節目
 */
public class ProgramFragment extends Fragment {

    public LargeChannelButtonViewBinding binding;
    public ProgramViewModel viewModel;
    public ConfirmDialog gridAdapter;

    public ProgramFragment() {
        this.binding = null;
        this.viewModel = null;
        this.gridAdapter = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebug("onCreateView " + this.getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_program, container, false);

        // id tracks the lookup in progress, so the exception below names the first view not found;
        // with the card grid present and the tag grid absent, it names programTagViewGridView.
        int id = R.id.programCardViewGridView;
        ProgramCardViewGridView programCardViewGridView = (ProgramCardViewGridView) ViewUtils.findChildViewById(view, R.id.programCardViewGridView);
        if (programCardViewGridView != null) {
            id = R.id.programTagViewGridView;

            ProgramTagViewGridView programTagViewGridView = (ProgramTagViewGridView) ViewUtils.findChildViewById(view, R.id.programTagViewGridView);
            if (programTagViewGridView != null) {
                // The layout's root is cast to RelativeLayout, so that root type is a precondition
                // of this binding.
                RelativeLayout contextViewWrapper = (RelativeLayout) view;
                binding = new LargeChannelButtonViewBinding(contextViewWrapper, programCardViewGridView, programTagViewGridView, 1);

                // Observers attach to the view lifecycle owner already in onCreateView; they are
                // dropped when the view is destroyed while the activity-scoped view model lives
                // on.
                viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(ProgramViewModel.class);
                viewModel.errorMessage.observe(getViewLifecycleOwner(), new ProgramObserver(this, 0));
                viewModel.categories.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 19));
                viewModel.tags.observe(getViewLifecycleOwner(), new ProgramObserver(this, 1));

                getViewLifecycleOwner().getLifecycle().addObserver(viewModel);

                return binding.getRoot();
            }
        }

        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Tracked on every start.
        AnalyticsBundles.trackScreen("隨選節目", this.getClass());
    }
}
