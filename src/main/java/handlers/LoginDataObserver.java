/*
 * Applies the login view model's values to the screen by kind. Kind 0 shows or hides the loading
 * dialog, and kind 1 puts an error on the account field. Any other kind draws a new QR code from
 * the otp, hides the refresh controls and starts a fresh countdown thread on the view model.
 */
package handlers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.login.LoginFragment;
import com.midero.goodtv.ui.login.LoginViewModel;

import app.model.OtpInfo;
import app.util.AlertDialogs;
import app.util.QrCodeBitmaps;

/**
 * The login screen's observers, by kind: 0 loading (progress dialog), 1 account field error,
 * 2 a new QR code: drawn from its otp, with a countdown of expireSeconds (120 when not given).
 */
public final class LoginDataObserver implements Observer<Object> {
    public final LoginFragment fragment;
    public final int kind;

    public LoginDataObserver(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                // Only Boolean.TRUE shows the dialog, so a null value is treated like false.
                fragment.progressDialog = AlertDialogs.updateLoadingDialog(fragment.getContext(), fragment.progressDialog, Boolean.TRUE.equals(value));
                return;
            }
            case 1:
                fragment.binding.civAccount.showError((String) value);
                return;
            default: {
                OtpInfo otpInfo = (OtpInfo) value;
                // A reply with no otp is ignored, so the old code and countdown stay in place.
                if (otpInfo == null || TextUtils.isEmpty(otpInfo.getOtp())) {
                    return;
                }
                ImageView ivQRCode = fragment.binding.ivQRCode;
                // Before layout the view reports width 0, so the bitmap falls back to 300 by 300
                // pixels.
                int width = ivQRCode.getWidth() > 0 ? ivQRCode.getWidth() : 300;
                int height = ivQRCode.getHeight() > 0 ? ivQRCode.getHeight() : 300;
                ivQRCode.setImageBitmap(QrCodeBitmaps.renderMatrixToBitmap(otpInfo.getOtp(), width, height));
                fragment.binding.rlQRCodeRefresh.setVisibility(View.GONE);
                fragment.binding.btnQRCodeRefresh.setVisibility(View.GONE);

                LoginViewModel viewModel = fragment.viewModel;
                // cancelCountdown is called while countdown still refers to the old countdown,
                // before the field is replaced.
                viewModel.cancelCountdown();
                // Without an expireSeconds key the countdown starts at 120 seconds.
                viewModel.countdown = viewModel.new QrCodeCountdown(otpInfo.json.optLong("expireSeconds", 120));
                new Thread(viewModel.countdown).start();
                return;
            }
        }
    }
}
