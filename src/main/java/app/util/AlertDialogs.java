package app.util;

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
}
