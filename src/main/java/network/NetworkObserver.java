package network;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment;

import java.util.ArrayList;

import app.config.ChannelDataManager;
import app.model.ChannelGroup;
import app.model.ChannelList;
import app.model.EpisodeSummary2;
import app.model.Playlist2;
import contentobservers.VideoContentObserver;
import state.PlayingItem;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Observers of the network channel sub page. Kind 0 (the play request) logs the page view if still due.
 * Kind 1 (the item now playing) marks its card in the episode row (4) and logs the page view if due.
 */
public final class NetworkObserver implements Observer<Object> {
    public final NetworkContentFragment fragment;
    public final int kind;

    public NetworkObserver(NetworkContentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (kind == 1) {
            markPlaying(fragment, (PlayingItem) value);
        }
        if (value != null && fragment.needsLoad) {
            fragment.logPageView();
        }
    }

    /** Marks the card of the playing item in row 4. */
    public static void markPlaying(NetworkContentFragment fragment, PlayingItem item) {
        int rowIndex = fragment.rowsAdapter == null ? -1 : fragment.findRowIndex(4);
        if (rowIndex < 0) {
            return;
        }
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) fragment.rowsAdapter.get(rowIndex)).getAdapter();
        int playing = item == null ? -1 : item.index;
        for (int i = 0; i < adapter.size(); i++) {
            ((EpisodeSummary2) adapter.get(i)).setCustomPlaying(i == playing);
        }
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
        if (playing >= 0 && fragment.selectedItemIndex == rowIndex) {
            fragment.selectedItemPosition = playing;
        }
    }

    /** Row 4 of a list channel: its episodes, titled with the channel's name; the playing one is marked. */
    public static void showEpisodes(NetworkContentFragment fragment, Playlist2 detail) {
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        int index = fragment.findRowIndex(4);
        if (index >= 0) {
            fragment.rowsAdapter.removeItems(index, 1);
        }
        ArrayList<EpisodeSummary2> episodes = detail == null ? null : detail.getPlaylistItems();
        if (episodes == null || episodes.isEmpty()) {
            return;
        }
        ListRow row = fragment.createRow(4, detail.getName());
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
        for (EpisodeSummary2 episode : episodes) {
            adapter.add(episode);
        }
        VideoContentObserver.insertRow(fragment.rowsAdapter, row);
        markPlaying(fragment, fragment.viewModel.playingItem.getValue());
    }

    /** Row 5: the other channels of the channel's category in the channel guide ("more channels"). */
    public static void showChannels(PlayContentSubFragment fragment, int channelId) {
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        int index = fragment.findRowIndex(5);
        if (index >= 0) {
            fragment.rowsAdapter.removeItems(index, 1);
        }
        ChannelDataManager manager = ChannelDataManager.instance;
        ChannelGroup category = manager == null || manager.channelData == null ? null
                : manager.channelData.findCategoryWithChannel(channelId);
        ChannelList channels = category == null ? null : manager.channelData.getChannelsInCategory(category.getId());
        if (channels == null) {
            return;
        }
        ListRow row = fragment.createRow(5, fragment.getString(R.string.play_content_more_channel_title));
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) row.getAdapter();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.getChannel(i).getId() != channelId) {
                adapter.add(channels.getChannel(i));
            }
        }
        if (adapter.size() > 0) {
            VideoContentObserver.insertRow(fragment.rowsAdapter, row);
        }
    }
}
