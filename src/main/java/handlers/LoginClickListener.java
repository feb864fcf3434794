/*
 * Handles the login screen's clicks by kind. Kind 0 flips the password field's textMode and then
 * reapplies its input type. Any other kind asks the view model for a new QR code and hides the
 * refresh overlay and its button.
 */
package handlers;

import android.view.View;

import com.midero.goodtv.ui.login.LoginFragment;

/**
 * Login screen clicks: kind 0 shows or hides the password text, kind 1 asks for a new QR code.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginFragment fragment;
    public final int kind;

    public LoginClickListener(LoginFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The flag is flipped before updateInputType so that the call applies the new
                // mode.
                fragment.binding.civPwd.textMode = !fragment.binding.civPwd.textMode;
                fragment.binding.civPwd.updateInputType();
                return;
            default:
                if (fragment.viewModel != null) {
                    fragment.viewModel.requestQrCode();
                }
                // The controls are hidden even when viewModel is null. A later countdown reaching
                // zero shows them again.
                fragment.binding.rlQRCodeRefresh.setVisibility(View.GONE);
                fragment.binding.btnQRCodeRefresh.setVisibility(View.GONE);
                return;
        }
    }
}
