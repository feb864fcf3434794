package app.home;

import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.HomeViewModel;

import app.base2.BaseActivity;

import app.dialog.ConfirmDialog;

public final class HomeRefreshCallback implements ConfirmDialog.ConfirmCallback {

    public final HomeFragment fragment;

    public HomeRefreshCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Activity data is reinitialised first, and needsRefresh is set before resetAndReload runs.
     * Each step is skipped when getActivity() or viewModel is null.
     */
    @Override
    public final void onConfirm() {
        BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
        if (baseActivity != null) {
            baseActivity.initViewModelData();
        }

        HomeViewModel homeViewModel = fragment.viewModel;
        if (homeViewModel != null) {
            homeViewModel.needsRefresh = true;
            homeViewModel.resetAndReload();
        }
    }
}
