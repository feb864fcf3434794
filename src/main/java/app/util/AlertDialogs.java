package app.util;

import android.app.ProgressDialog;
import android.content.Context;

import app.dialog.ConfirmDialog;

import tv.goodtv.app.goodtv.cn.R;

public final class AlertDialogs {

    public static ConfirmDialog showAlertDialog(Context context, String message) {
        ConfirmDialog dialog = createAlert(context, message, null);
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog createAlert(Context context, String message, ConfirmDialog.ConfirmCallback listener) {
        return new ConfirmDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_dialog_ok), listener);
    }

    public static ConfirmDialog showAlertDialogWithCallback(Context context, String message, ConfirmDialog.ConfirmCallback listener) {
        ConfirmDialog dialog = createAlert(context, message, listener);
        dialog.show();
        return dialog;
    }

    /**
     * A screen's loading dialog: while loading, the current one stays or (with a context) one shows; otherwise the
     * current one is dismissed (a failing dismiss is only logged). Returns the dialog now showing, or null.
     */
    public static ProgressDialog updateLoadingDialog(Context context, ProgressDialog current, boolean loading) {
        if (loading) {
            return current != null || context == null ? current
                    : ProgressDialog.show(context, "", context.getString(R.string.alert_dialog_loading_data));
        }
        if (current != null && current.isShowing()) {
            try {
                current.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
