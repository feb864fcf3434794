package app.myplaylist;

import app.base2.BaseActivity;
import app.dialog.ConfirmDialog;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistFragment;

/** OK on the MyPlaylistFragment error dialog: the activity reloads its data (side menu, back to Home). */
public final class PlaylistDialogListener implements ConfirmDialog.ConfirmCallback {
    public final MyPlaylistFragment fragment;

    public PlaylistDialogListener(MyPlaylistFragment fragment) {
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
