/*
 * Handles the rows of the on-demand channel playback screen. It attaches to the activity-scoped
 * PlayContentViewModel, observes the play request, channel detail and playing item, and turns row
 * clicks into view-model actions. Episode clicks move the player to the selected index and report
 * the change. Channel clicks start another channel. Header menu clicks close non-main activities
 * and store which tab to return to. getPageName builds an analytics label from the same view-model
 * state, so it returns null until the request, the channel detail and the playing item are all
 * present.
 */
package com.midero.goodtv.ui.home.home.playcontent.networkcontent;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;
import app.base2.BaseActivity;
import app.player.ProviderCallback;
import app.config.PreferenceCache;
import app.model.Channel;
import app.model.EpisodeSummary2;
import app.model.MenuItem;
import app.model.Playlist2;
import network.NetworkObserver;
import state.PlayRequest;
import state.PlayingItem;
import app.player2.PlayerController;
import app.common.AppLog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

import java.util.ArrayList;

/**
 * 網路 VOD 播放影片, 推薦影片列表
 */
public class NetworkContentFragment extends PlayContentSubFragment {
    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Properties ] ////////////////////////////////////////////////////////////////////////////////
    public static final int DEFAULT_POSITION = 0;

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods ] //////////////////////////////////////////////////////////////////////////

    @Override
    public final String getPageName() {
        // No label can be built before a play request has been posted.
        PlayRequest playbackRequest = viewModel.playRequest.getValue();
        if (playbackRequest == null) {
            return null;
        }

        // Only channel requests, those with a positive id, get a label; every other request falls
        // through to null.
        if (playbackRequest.channelId > 0) {
            String episodeName = null;
            String episodeId = null;

            Playlist2 playlist = viewModel.channelDetail.getValue();
            PlayingItem playbackState = viewModel.playingItem.getValue();
            // -1 when nothing is playing, which fails the range check below.
            int position = (playbackState != null) ? playbackState.index : -1;
            EpisodeSummary2 episode = null;

            if (playlist != null && playbackState != null) {
                ArrayList<EpisodeSummary2> episodes = playlist.getPlaylistItems();
                int count = (episodes != null) ? episodes.size() : 0;
                // Guards against a playing index that is out of step with the loaded playlist. For
                // example, index 3 with three episodes leaves episode null, and the method returns
                // null.
                if (position >= 0 && position < count) {
                    episode = episodes.get(position);
                }
            }

            if (playlist != null && episode != null) {
                episodeId = episode.getEpisodeId();
                String channelName = playlist.getName();
                episodeName = episode.getName();
                // Example: channel 12, episode id E7, channel name News and episode name Ep 7 give
                // 頻道~12~E7~News~Ep 7.
                return String.format("頻道~%d~%s~%s~%s", playbackRequest.channelId, episodeId, channelName, episodeName);
            }
        }
        return null;
    }

    @Override
    public final void setupRows() {
        // The ViewModel is owned by the activity, so sibling fragments in the same activity share
        // this instance and its state. It must be assigned before the observers below are
        // registered on it.
        viewModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
        ).get(PlayContentViewModel.class);

        viewModel.playRequest.observe(getViewLifecycleOwner(), new NetworkObserver(this, 0));
        viewModel.channelDetail.observe(getViewLifecycleOwner(), new ProviderCallback(this, 9));
        viewModel.playingItem.observe(getViewLifecycleOwner(), new NetworkObserver(this, 1));

        // The view model itself also receives lifecycle events, tied to the fragment's view rather
        // than the fragment.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    /**
     * 播放清單 or 推薦內容 item click
     */
    @Override
    public final void onItemClicked(
            Presenter.ViewHolder viewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        if (viewHolder == null || rowViewHolder == null) {
            return;
        }

        long id = row.getId();
        // episode row
        if (id == 4L) {
            if (item instanceof EpisodeSummary2) {
                // Both the player jump and the view-model notice use the inherited
                // selectedItemPosition, not a value read from the clicked item.
                int position = selectedItemPosition;
                viewModel.lastReportedPosition = -1L;
                PlayerController player = viewModel.player;
                if (player != null) {
                    player.playItemAt(position);
                }
                // Runs even when no player exists, so the view model still learns of the new
                // index.
                viewModel.onMediaItemChanged(position, false);
            }
            return;
        }
        // channel row
        if (id == 5L) {
            if (item instanceof Channel) {
                Channel channel = (Channel) item;

                String pageName = getPageName();
                String showName = channel.getName();
                int episodeId = channel.getId();
                String promoID = "";

                // The label is read from the state at click time, before playChannel is called.
                AnalyticsBundles.buildChannelBundle(pageName, showName, episodeId, promoID);
                viewModel.playChannel(channel.getId());
            }
            return;
        }
        // header menu row
        if (id == 1L) {
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                BaseActivity activity;
                // Menu ids other than 1 and 2 are ignored. In both handled cases the tab index is
                // stored only while the fragment is still attached to an activity.
                switch (menuItem.getId()) {
                    case 1: // search
                        AppLog.logClick("點了搜尋");
                        activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            activity.finishNonMainActivities();
                            PreferenceCache.getInstance().lastIndex = 1;
                        }
                        break;
                    case 2: // home
                        AppLog.logClick("點了首頁");
                        activity = (BaseActivity) getActivity();
                        if (activity != null) {
                            activity.finishNonMainActivities();
                            PreferenceCache.getInstance().lastIndex = 2;
                        }
                        break;
                }
            }
            return;
        }
    }
}
