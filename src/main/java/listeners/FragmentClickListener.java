package listeners;

import android.view.View;

import com.midero.goodtv.ui.login.LoginFragment;

/**
 * A fragment's button click, kind 2: the login screen's submit button sends account and password;
 * kind 1: the playlist content page's back button.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final Object fragment;
    public final int kind;

    public FragmentClickListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                // the playlist content page's back button closes its activity
                androidx.fragment.app.FragmentActivity activity = ((androidx.fragment.app.Fragment) fragment).getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            default: {
                LoginFragment loginFragment = (LoginFragment) fragment;
                if (loginFragment.viewModel != null) {
                    loginFragment.viewModel.loginWithAccount(loginFragment.binding.civAccount.getText(),
                            loginFragment.binding.civPwd.getText());
                }
                return;
            }
        }
    }
}
