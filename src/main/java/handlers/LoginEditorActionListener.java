/*
 * Submits the account and password text to the view model when the password field's editor action
 * fires.
 */
package handlers;

import android.view.KeyEvent;
import android.widget.TextView;

import com.midero.goodtv.ui.login.LoginFragment;

/**
 * The keyboard's action key on the password field submits the account and password.
 */
public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginFragment fragment;

    public LoginEditorActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter sends a down and an up event, and the up is consumed without
        // submitting, so one press sends one login. A null event, as from a soft keyboard action,
        // submits.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (fragment.viewModel != null) {
            fragment.viewModel.loginWithAccount(fragment.binding.civAccount.getText(), fragment.binding.civPwd.getText());
        }
        // The action is always consumed, whether or not a login was sent.
        return true;
    }
}
