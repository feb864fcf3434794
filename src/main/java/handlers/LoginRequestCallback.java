package handlers;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.login.LoginViewModel;

import app.model.ApiResult;
import app.model.OtpInfo;

/**
 * The login screen's reply handler, kind 0: Identity/getQRcode gives the code to show (the QR
 * verification reply goes to ResultDispatcher's login branch).
 */
public final class LoginRequestCallback implements FragmentViewModel.ResponseCallback {
    public final LoginViewModel viewModel;
    public final int kind;

    public LoginRequestCallback(LoginViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public final void onResponse(ApiResult result) {
        if (result != null && result.isSuccess()) {
            viewModel.qrCodeResult.setValue(new OtpInfo(result.getJson()));
        } else {
            viewModel.statusMessage.setValue(result == null ? "" : (String) result.message);
        }
    }
}
