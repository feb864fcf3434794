package app.favorite;

import app.base2.BaseActivity;
import app.dialog.ConfirmDialog;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;

/** OK on the FavoriteVideoFragment error dialog: the activity reloads its data (side menu, back to Home). */
public final class ChannelDialogListener implements ConfirmDialog.ConfirmCallback {
    public final FavoriteVideoFragment fragment;

    public ChannelDialogListener(FavoriteVideoFragment fragment) {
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
