/*
 * Holds the login screen's views in final fields set once by the constructor: the submit and
 * QR-refresh buttons, the account and password inputs, a toggle image button, and the QR code area
 * with its refresh layout and timer text. It only stores references and does no inflating or null
 * checks, so every argument has to come from the same inflated layout.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.common.inputview.CustomInputView;

/**
 * The views of fragment_login that the login screen uses.
 */
public final class FragmentLoginBinding {
    public final RelativeLayout rootView;
    public final CustomActionBtn btnQRCodeRefresh;
    public final CustomActionBtn btnSubmit;
    public final CustomInputView civAccount;
    public final CustomInputView civPwd;
    public final ImageButton ibShowText;
    public final ImageView ivQRCode;
    public final RelativeLayout rlQRCode;
    public final RelativeLayout rlQRCodeRefresh;
    public final TextView tvTimer;

    /**
     * The parameters follow the field order, with rootView as the layout's root.
     */
    public FragmentLoginBinding(RelativeLayout rootView, CustomActionBtn btnQRCodeRefresh, CustomActionBtn btnSubmit,
            CustomInputView civAccount, CustomInputView civPwd, ImageButton ibShowText, ImageView ivQRCode,
            RelativeLayout rlQRCode, RelativeLayout rlQRCodeRefresh, TextView tvTimer) {
        this.rootView = rootView;
        this.btnQRCodeRefresh = btnQRCodeRefresh;
        this.btnSubmit = btnSubmit;
        this.civAccount = civAccount;
        this.civPwd = civPwd;
        this.ibShowText = ibShowText;
        this.ivQRCode = ivQRCode;
        this.rlQRCode = rlQRCode;
        this.rlQRCodeRefresh = rlQRCodeRefresh;
        this.tvTimer = tvTimer;
    }
}
