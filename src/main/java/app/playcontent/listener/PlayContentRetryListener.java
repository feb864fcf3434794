/*
 * Confirm callback for the playback timeout dialog. On confirm it toggles play and pause on the
 * view model's player, if there is one, and then starts the view model's idle timer.
 */
package app.playcontent.listener;

import app.dialog.ConfirmDialog.ConfirmCallback;
import app.player2.PlayerController;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

public final class PlayContentRetryListener implements ConfirmCallback {
    private final PlayContentFragment fragment;


    public PlayContentRetryListener(PlayContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        PlayContentViewModel viewModel = this.fragment.viewModel;
        PlayerController connector = viewModel.player;
        if (connector != null) {
            connector.togglePlayPause();
        }

        // The idle timer starts even when there is no player.
        viewModel.startIdleTimer();
    }
}
