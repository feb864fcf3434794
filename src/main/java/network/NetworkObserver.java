package network;

import androidx.lifecycle.Observer;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.networkcontent.NetworkContentFragment;

import java.util.ArrayList;

import app.config.ChannelDataManager;
import app.model.Channel;
import app.model.ChannelGroup;
import app.model.ChannelList;
import app.model.EpisodeSummary2;
import app.model.Playlist2;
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
        fragment.markPlaying(4, item, (card, playing) -> ((EpisodeSummary2) card).setCustomPlaying(playing));
    }

    /** Row 4 of a list channel: its episodes, titled with the channel's name; the playing one is marked. */
    public static void showEpisodes(NetworkContentFragment fragment, Playlist2 detail) {
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        ArrayList<EpisodeSummary2> episodes = detail == null ? null : detail.getPlaylistItems();
        if (fragment.showRow(4, detail == null ? null : detail.getName(), episodes == null ? 0 : episodes.size(), i -> episodes.get(i))) {
            markPlaying(fragment, fragment.viewModel.playingItem.getValue());
        }
    }

    /** Row 5: the other channels of the channel's category in the channel guide ("more channels"). */
    public static void showChannels(PlayContentSubFragment fragment, int channelId) {
        if (fragment.rowsAdapter == null || fragment.getContext() == null) {
            return;
        }
        ChannelDataManager manager = ChannelDataManager.instance;
        ChannelGroup category = manager == null || manager.channelData == null ? null
                : manager.channelData.findCategoryWithChannel(channelId);
        ChannelList channels = category == null ? null : manager.channelData.getChannelsInCategory(category.getId());
        ArrayList<Channel> others = new ArrayList<>();
        for (int i = 0; channels != null && i < channels.size(); i++) {
            if (channels.getChannel(i).getId() != channelId) {
                others.add(channels.getChannel(i));
            }
        }
        fragment.showRow(5, fragment.getString(R.string.play_content_more_channel_title), others.size(), others::get);
    }
}
