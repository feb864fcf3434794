/*
 * Confirm callback for an alert shown by the play content fragment. When the fragment still has an
 * activity, confirming closes the activity's non-main activities and stores 2 as the cached
 * lastIndex.
 */
package app.playcontent.listener;

import app.base2.BaseActivity;
import app.config.PreferenceCache;
import app.dialog.ConfirmDialog.ConfirmCallback;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;

public final class PlayContentDialogListener implements ConfirmCallback {
    private final PlayContentFragment fragment;

    public PlayContentDialogListener(PlayContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        BaseActivity activity = (BaseActivity) this.fragment.getActivity();
        // A detached fragment has no activity, and then neither step runs.
        if (activity != null) {
            activity.finishNonMainActivities();
            PreferenceCache.getInstance().lastIndex = 2;
        }
    }
}
