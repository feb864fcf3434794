/*
 * Wraps a BaseActivityViewModel so it can be handed to ApkDownloadThread as its callback; only the
 * view model reference is stored.
 */
package app.base2;

import com.midero.goodtv.ui.base.BaseActivityViewModel;

import app.util.ApkDownloadThread;

public final class BaseViewModelListener implements ApkDownloadThread.Callback {
    public final BaseActivityViewModel viewModel;

    public BaseViewModelListener(BaseActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

}
