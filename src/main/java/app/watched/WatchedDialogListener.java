package app.watched;

import app.base2.BaseActivity;
import app.dialog.ConfirmDialog;
import com.midero.goodtv.ui.home.member.watchedvideo.WatchedVideoFragment;

/** OK on the WatchedVideoFragment error dialog: the activity reloads its data (side menu, back to Home). */
public final class WatchedDialogListener implements ConfirmDialog.ConfirmCallback {
    public final WatchedVideoFragment fragment;

    public WatchedDialogListener(WatchedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        if (activity != null) {
            activity.initViewModelData();
        }
    }
}
