/*
 * Confirm callback for the error alert built in SearchFragmentObserver; confirming asks the host
 * activity to reload its view model data and does nothing when the fragment has no activity.
 */
package app.search.callbacks;

import com.midero.goodtv.ui.home.search.SearchFragment;

import app.base2.BaseActivity;
import app.dialog.ConfirmDialog;

public final class SearchRetryListener implements ConfirmDialog.ConfirmCallback {
    public final SearchFragment fragment;

    public SearchRetryListener(SearchFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onConfirm() {
        BaseActivity baseActivity = (BaseActivity)this.fragment.getActivity();
        if (baseActivity != null) {
            baseActivity.initViewModelData();
        }
    }
}
