package contentobservers;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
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
            int index = fragment.findRowIndex(2);
            if (index >= 0) {
                fragment.rowsAdapter.removeItems(index, 1);
            }
            if (playlist == null || playlist.getEpisodeCount() == 0) {
                return;
            }
            ListRow row = fragment.createRow(2, playlist.getPlaylistName());
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
            for (int i = 0; i < playlist.getEpisodeCount(); i++) {
                adapter.add(playlist.getEpisode(i));
            }
            VideoContentObserver.insertRow(fragment.rowsAdapter, row);
            markPlaying(fragment.viewModel.playingItem.getValue());
            return;
        }
        markPlaying((PlayingItem) value);
    }

    private void markPlaying(PlayingItem item) {
        int rowIndex = fragment.findRowIndex(2);
        if (rowIndex < 0) {
            return;
        }
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) fragment.rowsAdapter.get(rowIndex)).getAdapter();
        int playing = item == null ? -1 : item.index;
        for (int i = 0; i < adapter.size(); i++) {
            ((EpisodeInfo2) adapter.get(i)).setPlaying(i == playing);
        }
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
        if (playing >= 0 && fragment.selectedItemIndex == rowIndex) {
            fragment.selectedItemPosition = playing;
        }
    }
}
