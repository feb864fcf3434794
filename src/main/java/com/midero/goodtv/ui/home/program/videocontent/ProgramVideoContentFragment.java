/*
 * Builds the episode content screen and keeps it in step with an activity-scoped
 * ProgramVideoContentViewModel. onCreateView inflates the layout, requires four child views and
 * wraps them in PanelLayouts. It then wires the content view's listeners and subscribes to the
 * view model's LiveData for the view's lifetime. On a first creation it clears old values and
 * starts the detail, playlist and related requests for the episode id in its arguments.
 * displayState picks what applyState does, and SubListener lets a child row fragment hand focus
 * back to the content view.
 */
package com.midero.goodtv.ui.home.program.videocontent;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.binding.PanelLayouts;
import app.common.AppLog;
import app.dialog.ConfirmDialog;
import app.dialog.PlaylistDialog;
import app.util.AnalyticsBundles;
import app.util.ViewUtils;

import com.midero.goodtv.ui.home.program.videocontent.component.ProgramVideoContentDescDialog;
import com.midero.goodtv.ui.home.program.videocontent.component.ProgramVideoContentView;

import program.videocontent.listeners.FocusSelectedListener;
import program.videocontent.listeners.ProgramVideoObserver;
import program.videocontent.listeners.ProgramVideoUiObserver;

import tv.goodtv.app.goodtv.cn.R;

public class ProgramVideoContentFragment extends Fragment {
    public static final int defaultIndex = 0;
    public PlaylistDialog dialogHelper = null;
    public ProgramVideoContentDescDialog descDialog = null;
    /**
     * 0 means the content view has focus and the controller is hidden; 1 makes applyState move
     * selection to the first row of childFragment. showContentView resets it to 0.
     */
    public int displayState = 0;
    public ProgramVideoContentView.ActionListener itemListener = new ContentActionListener(this);
    public PanelLayouts binding = null;
    public SubListener subListener = new SubListener();
    public ProgressDialog progressDialog = null;
    public Fragment childFragment = null;
    public ConfirmDialog hostHelper = null;
    public ProgramVideoContentViewModel viewModel = null;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLog.log("onCreateView " + getClass().getSimpleName());
        int episodeId = 0;
        View inflate = layoutInflater.inflate(R.layout.fragment_program_video_content, viewGroup, false);
        // Holds the id being looked up at each step, so the exception below names the first view
        // that was not found.
        int missingId = R.id.contentView;
        ProgramVideoContentView programVideoContentView = (ProgramVideoContentView) ViewUtils.findChildViewById(inflate, R.id.contentView);
        if (programVideoContentView != null) {
            missingId = R.id.ivBg;
            ImageView imageView = (ImageView) ViewUtils.findChildViewById(inflate, R.id.ivBg);
            if (imageView != null) {
                missingId = R.id.rlController;
                RelativeLayout relativeLayout = (RelativeLayout) ViewUtils.findChildViewById(inflate, R.id.rlController);
                if (relativeLayout != null) {
                    missingId = R.id.rlSubContent;
                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewUtils.findChildViewById(inflate, R.id.rlSubContent);
                    if (relativeLayout2 != null) {
                        // The inflated root must be a RelativeLayout for this cast, and the
                        // binding has to exist before applyState and the listeners below, which
                        // all read it.
                        this.binding = new PanelLayouts((RelativeLayout) inflate, programVideoContentView, imageView, relativeLayout, relativeLayout2, 2);
                        applyState();
                        ((ProgramVideoContentView) this.binding.iconView).setListener(this.itemListener);
                        ((ProgramVideoContentView) this.binding.iconView).setOnFocusChangeListener(new FocusSelectedListener());
                        // Scoped to the activity, so the row fragment, which asks the same
                        // provider for this class, gets this very instance and the data loaded
                        // here.
                        this.viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(ProgramVideoContentViewModel.class);
                        this.viewModel.errorMessage.observe(getViewLifecycleOwner(), new ProgramVideoObserver(this, 0));
                        this.viewModel.messageLiveData.observe(getViewLifecycleOwner(), new ProgramVideoUiObserver(this, 0));
                        this.viewModel.loadingState.observe(getViewLifecycleOwner(), new ProgramVideoObserver(this, 1));
                        this.viewModel.detailLiveData.observe(getViewLifecycleOwner(), new ProgramVideoUiObserver(this, 1));
                        this.viewModel.navigationLiveData.observe(getViewLifecycleOwner(), new ProgramVideoObserver(this, 2));
                        getViewLifecycleOwner().getLifecycle().addObserver(this.viewModel);
                        // A null saved state means a first creation; on recreation the
                        // activity-scoped view model still holds its data, so nothing is cleared
                        // or fetched again.
                        if (bundle == null) {
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                episodeId = arguments.getInt("BUNDLE_KEY_EPISODE_ID", 0);
                            }
                            ProgramVideoContentViewModel programVideoContentViewModel = this.viewModel;
                            // Clears the content LiveData so observers get no values left from an
                            // earlier episode in the shared view model; errorMessage and
                            // loadingState are not reset.
                            programVideoContentViewModel.messageLiveData.setValue(null);
                            programVideoContentViewModel.playlistLiveData.setValue(null);
                            programVideoContentViewModel.detailLiveData.setValue(null);
                            programVideoContentViewModel.relatedLiveData.setValue(null);
                            programVideoContentViewModel.navigationLiveData.setValue(null);
                            programVideoContentViewModel.episodeId = episodeId;
                            // The types are the ones onUuidReady switches on: detail, then
                            // playlist, then related, all for the same episode id.
                            programVideoContentViewModel.fetchUuidThen(2, episodeId);
                            programVideoContentViewModel.fetchUuidThen(1, episodeId);
                            programVideoContentViewModel.fetchUuidThen(3, episodeId);
                        }
                        return this.binding.getRelativeContainer();
                    }
                }
            }
        }
        // Reached when any of the four required views is absent; the message carries the resource
        // name of the missing id.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // buildShareText is null until the detail has loaded, and TextUtils.isEmpty treats null as
        // empty, so a resume before the detail arrives records no screen view.
        String shareText = this.viewModel.buildShareText();
        if (!TextUtils.isEmpty(shareText)) {
            AnalyticsBundles.trackScreen(shareText, getClass());
        }
    }

    /**
     * Shows and focuses the content view and records state 0, but does not call applyState, so the
     * controller's visibility is left as it is.
     */
    public final void showContentView() {
        ((ProgramVideoContentView) this.binding.iconView).setVisibility(View.VISIBLE);
        ((ProgramVideoContentView) this.binding.iconView).requestFocus();
        this.displayState = 0;
    }

    public final void applyState() {
        int state = this.displayState;
        if (state == 0) {
            ((RelativeLayout) this.binding.titleView).setVisibility(View.INVISIBLE);
        } else if (state == 1) {
            Fragment fragment = this.childFragment;
            if (fragment instanceof ProgramVideoContentRowFragment) {
                ProgramVideoContentRowFragment programVideoContentRowFragment = (ProgramVideoContentRowFragment) fragment;
                // Row 0 is the spacer row the sub fragment adds first. The task selects item 0
                // there and focuses it 100 ms later. Because action is 0 and hideController is
                // true, it then calls onRowFocused(true), which brings back the content view and
                // hides the controller.
                programVideoContentRowFragment.setSelectedPosition(0, true, programVideoContentRowFragment.new DelayedFocusSelector(0, 0, true));
            }
        }
    }

    /**
     * DelayedFocusSelector casts its fragment's listener to this class before calling
     * onRowFocused, so this is how child row fragments reach back into this fragment.
     */
    public final class SubListener implements ProgramVideoContentSubFragment.SubFragmentListener {
        // Brings the content view back after a row took focus, optionally hiding the controller.
        public final void onRowFocused(boolean hideController) {
            showContentView();
            if (hideController) {
                ((RelativeLayout) binding.titleView).setVisibility(View.INVISIBLE);
            }
        }
    }

    /** The description dialog covers the screen: the controller (rlController) hides until it is dismissed. */
    public final void onShowDescDialog() {
        ((RelativeLayout) this.binding.titleView).setVisibility(View.INVISIBLE);
    }

    /** The content view's button listener (ProgramVideoContentView casts its listener to this). */
    public static final class ContentActionListener implements ProgramVideoContentView.ActionListener {
        public final ProgramVideoContentFragment fragment;

        public ContentActionListener(ProgramVideoContentFragment fragment) {
            this.fragment = fragment;
        }
    }
}
