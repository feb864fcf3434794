package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The app's message and yes/no dialog: each button runs its callback (if any), then the dialog closes. */
public class ConfirmDialog extends AlertDialog {

    /** One-button message dialog with a title. */
    public ConfirmDialog(Context context, String title, String message, String okText, ConfirmCallback callback) {
        this(context, message, okText, callback, null, null);
        setTitle(title);
    }

    /** Yes/no dialog; the "no" button is left out when noText is null. */
    public ConfirmDialog(Context context, String message, String yesText, ConfirmCallback yesCallback,
                         String noText, ConfirmCallback noCallback) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, yesText, (dialog, which) -> {
            if (yesCallback != null) {
                yesCallback.onConfirm();
            }
        });
        if (noText != null) {
            setButton(BUTTON_NEGATIVE, noText, (dialog, which) -> {
                if (noCallback != null) {
                    noCallback.onConfirm();
                }
            });
        }
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
