/*
 * Handles a choice from the playback speed dialog. The entry id is parsed as an index and matched
 * against the fragment's speedOptions to find a scale. The scale is stored on the player
 * controller and, when ExoPlayer is active, applied to it.
 */
package app.playcontent.listener;

import app.model.ChannelEntry;
import app.player2.PlayerController;
import app.dialog.PlaylistDialog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import java.util.Objects;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlaybackSpeedSelectListener implements PlaylistDialog.SelectListener {
    private final PlayContentFragment fragment;


    public PlaybackSpeedSelectListener(PlayContentFragment playContentFragment) {
        this.fragment = playContentFragment;
    }

    @Override
    public final void onSelected(ChannelEntry entry) {
        int index;
        try {
            // An id that is not a number becomes -1, which matches no option unless an option uses
            // index -1.
            index = Integer.parseInt(entry.getId());
        } catch (Exception e) {
            e.printStackTrace();
            index = -1;
        }

        // 0.0 means no match, and then nothing changes; the first option with a matching index
        // wins.
        float scale = 0.0F;
        for (ValuePair pair : this.fragment.speedOptions) {
            if (pair.index == index) {
                scale = pair.scale;
                break;
            }
        }

        PlayContentViewModel viewModel = this.fragment.viewModel;
        Objects.requireNonNull(viewModel);
        if (scale != 0.0F) {
            PlayerController connector = viewModel.player;
            if (connector != null) {
                // The speed is stored on the controller even when neither player is active.
                connector.playbackSpeed = scale;
                if (connector.isExoPlayerActive()) {
                    ExoPlayer exoPlayer = connector.exoPlayer;

                    // The current pitch is kept, so only the speed changes.
                    float pitch = exoPlayer.getPlaybackParameters().pitch;
                    exoPlayer.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(scale, pitch));

                } else if (connector.isLocalPlayerActive()) {
                    Objects.requireNonNull(connector.localPlayer);
                }
            }
        }
    }
}
