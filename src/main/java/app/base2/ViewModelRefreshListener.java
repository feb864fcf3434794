/*
 * Confirm callback that closes the app by calling exitApp on the stored BaseActivity when the
 * dialog is confirmed.
 */
package app.base2;

import app.dialog.ConfirmDialog;

public final class ViewModelRefreshListener implements ConfirmDialog.ConfirmCallback {
    public final BaseActivity activity;

    public ViewModelRefreshListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        this.activity.exitApp();
    }
}
