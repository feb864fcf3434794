/*
 * Applies login state values by kind. Kind 0 toasts a non-empty message while the fragment has a
 * context, and kind 1 on true finishes the activity with RESULT_OK and returnData under
 * INTENT_RETURN_DATA. Kind 2 shows the password field's error. Any other kind writes the QR
 * countdown as minutes and seconds and, at zero, shows the refresh controls and focuses the
 * refresh button.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.login.LoginFragment;

import java.util.Locale;

/**
 * The login screen's observers, by kind: 0 status message (toast), 1 logged in (close with
 * RESULT_OK and the pending action), 2 password field error, 3 QR countdown (at 0 the refresh
 * button shows).
 */
public final class LoginStateObserver implements Observer<Object> {
    public final LoginFragment fragment;
    public final int kind;

    public LoginStateObserver(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                String message = (String) value;
                // getContext is null once the fragment is detached, and the message is then
                // dropped.
                if (!TextUtils.isEmpty(message) && fragment.getContext() != null) {
                    Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                FragmentActivity activity = fragment.getActivity();
                // A false or null value does nothing, so the screen stays open.
                if (Boolean.TRUE.equals(value) && activity != null) {
                    Intent data = new Intent();
                    data.putExtra("INTENT_RETURN_DATA", fragment.returnData);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                return;
            }
            case 2:
                fragment.binding.civPwd.showError((String) value);
                return;
            default: {
                Long seconds = (Long) value;
                if (seconds == null) {
                    return;
                }
                // Negative values are clamped to 0. For example 125 prints "02:05" and -3 prints
                // "00:00"; Locale.US keeps the digits ASCII.
                long left = Math.max(0L, seconds);
                fragment.binding.tvTimer.setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
                // The visibility check makes the reveal and the focus request happen once, not
                // again on each further tick at zero.
                if (left <= 0 && fragment.binding.rlQRCodeRefresh.getVisibility() != View.VISIBLE) {
                    fragment.binding.rlQRCodeRefresh.setVisibility(View.VISIBLE);
                    fragment.binding.btnQRCodeRefresh.setVisibility(View.VISIBLE);
                    fragment.binding.btnQRCodeRefresh.requestFocus();
                }
                return;
            }
        }
    }
}
