package contentobservers;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.videocontent.VideoContentFragment;

import app.model.EpisodeInfo2;
import app.model.Playlist;
import state.PlayingItem;

/**
 * Observers of the video sub page. Kind 0 (the playlist): row 2 is rebuilt from its episodes, titled with
 * the playlist's name. Kind 1 (the item now playing): its card in row 2 is marked as playing.
 */
public final class VideoContentListObserver implements Observer<Object> {
    public final VideoContentFragment fragment;
    public final int kind;

    public VideoContentListObserver(VideoContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (fragment.rowsAdapter == null) {
            return;
        }
        if (kind == 0) {
            Playlist playlist = (Playlist) value;
            if (fragment.showRow(2, playlist == null ? null : playlist.getPlaylistName(),
                    playlist == null ? 0 : playlist.getEpisodeCount(), i -> playlist.getEpisode(i))) {
                markPlaying(fragment.viewModel.playingItem.getValue());
            }
            return;
        }
        markPlaying((PlayingItem) value);
    }

    private void markPlaying(PlayingItem item) {
        fragment.markPlaying(2, item, (card, playing) -> ((EpisodeInfo2) card).setPlaying(playing));
    }
}
