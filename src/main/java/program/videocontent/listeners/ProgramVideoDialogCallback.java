package program.videocontent.listeners;

import app.dialog.ConfirmDialog;
import app.base2.BaseActivity;
import app.config.PreferenceCache;

import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentFragment;

/**
 * On confirm, closes the non-main activities and stores 2 as lastIndex. With no activity,
 * nothing happens, including the index write.
 */
public final class ProgramVideoDialogCallback implements ConfirmDialog.ConfirmCallback {
    public final ProgramVideoContentFragment fragment;

    public ProgramVideoDialogCallback(ProgramVideoContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // app.alert.ConfirmDialog.ConfirmCallback
    public final void onConfirm() {
        BaseActivity baseActivity = (BaseActivity) this.fragment.getActivity();
        if (baseActivity != null) {
            baseActivity.finishNonMainActivities();
            PreferenceCache.getInstance().lastIndex = 2;
        }
    }
}
