package app.util;

import android.content.Context;

import app.dialog.MessageDialog;

import tv.goodtv.app.goodtv.cn.R;

public final class AlertDialogs {

    public static MessageDialog showAlert(Context context, String message) {
        MessageDialog dialog = createAlert(context, message, null);
        dialog.show();
        return dialog;
    }

    public static MessageDialog createAlert(Context context, String message, MessageDialog.Listener listener) {
        return new MessageDialog(context, context.getString(R.string.app_name), message,
                context.getString(R.string.alert_dialog_ok), listener);
    }

    public static MessageDialog showAlertWithListener(Context context, String message, MessageDialog.Listener listener) {
        MessageDialog dialog = createAlert(context, message, listener);
        dialog.show();
        return dialog;
    }
}
