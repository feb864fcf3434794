/*
 * Confirm callback whose onConfirm does nothing, for dialogs that need no action when confirmed.
 */
package app.base2;

import app.dialog.ConfirmDialog;

public final class NoOpListener implements ConfirmDialog.ConfirmCallback {

    @Override
    public final void onConfirm() {
    }
}
