package inputsupport;

import android.view.View;

import com.midero.goodtv.ui.common.inputview.CustomInputView;

/** Switches a CustomInputView's icon between its focused and inactive look. */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final CustomInputView inputView;

    public FocusChangeListener(CustomInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        inputView.updateIcon(hasFocus);
    }
}
