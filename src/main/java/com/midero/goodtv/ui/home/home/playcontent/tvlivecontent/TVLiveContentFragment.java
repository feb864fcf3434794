/*
 * Handles the rows of the TV live playback screen on the activity-scoped PlayContentViewModel. It
 * observes the program selection, channel list and announcement, and maps row clicks to playback
 * or navigation. A channel click first searches the view model's channel list: a match is played
 * through the general play call, and anything else through playChannel. Recommendation clicks
 * start an on-demand episode, and header menu clicks close non-main activities and store the
 * chosen tab. getPageName labels either the live signal or a past program, depending on whether
 * the selected program is the current one.
 */
package com.midero.goodtv.ui.home.home.playcontent.tvlivecontent;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;
import app.base2.BaseActivity;
import app.player.ResultDispatcher;
import app.config.PreferenceCache;
import app.model.Channel;
import app.model.ChannelList;
import app.model.LookbackItem;
import app.model.MenuItem;
import app.model.TvSchedule;
import app.model.VodEpisodeRef;
import state.ProgramSelection;
import tvlive.TvLiveObserver;
import app.common.AppLog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

public class TVLiveContentFragment extends PlayContentSubFragment {
    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Properties ] ////////////////////////////////////////////////////////////////////////////////
    public static final int DEFAULT_POSITION = 0;

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods ] //////////////////////////////////////////////////////////////////////////

    @Override
    public final String getPageName() {
        ProgramSelection playTarget = viewModel.programSelection.getValue();
        TvSchedule schedule = viewModel.tvSchedule.getValue();
        // Both a selection and a loaded schedule are required, although only the selection's
        // program feeds the label.
        if (playTarget == null || schedule == null) {
            return null;
        }

        LookbackItem program = playTarget.program;
        if (program == null) {
            return null;
        }

        // The current program is labelled as the live signal; any other program is labelled by its
        // own schedule details.
        if (viewModel.isCurrentProgram(program)) {
            final String channelName = viewModel.getChannelName();
            // Example: a channel named News gives 頻道~News~直播訊號.
            return String.format("頻道~%s~直播訊號", channelName);
        } else {
            final String channelName = viewModel.getChannelName();
            final String date = AppLog.formatTime(program.getFullStart(), 11, 8);
            final String hour = program.getStart();
            final String programName = program.getProgramName();
            final String episodeId = program.getEpisodeId();
            final String episodeName = program.getEpisodeName();
            // Six tilde-separated fields: channel name, formatted start date, start hour, program
            // name, episode id and episode name. A null field appears as the text null.
            return String.format("頻道~%s~%s~%s~%s~%s~%s", channelName, date, hour, programName, episodeId, episodeName);
        }
    }

    @Override
    public final void setupRows() {
        viewModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
        ).get(PlayContentViewModel.class);

        // The observers are bound to the view lifecycle, and the view model is registered on that
        // same lifecycle below.
        viewModel.programSelection.observe(getViewLifecycleOwner(), new TvLiveObserver(this, 0));
        viewModel.channelList.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 12));
        viewModel.announcement.observe(getViewLifecycleOwner(), new TvLiveObserver(this, 1));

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
        // The channel row here uses id 6, whereas the network fragments use 5.
        long id = row.getId();

        // channel row
        if (id == 6L) {
            if (item instanceof Channel) {
                Channel channel = (Channel) item;

                String pageName = getPageName();
                String showName = channel.getName();
                int episodeId = channel.getId();
                // Becomes true once the clicked channel's id is found in viewModel.getChannels().
                // The first match ends the search, and a null list leaves the value false.
                boolean isFavorite = false;
                String promoID = "";

                ChannelList channels = viewModel.getChannels();
                if (channels != null && channel != null) {
                    int count = channels.size();
                    for (int i = 0; i < count; i++) {
                        if (channels.getChannel(i).getId() == channel.getId()) {
                            isFavorite = true;
                            break;
                        }
                    }
                }

                // Reported before playback starts, using the label from the state at click time.
                AnalyticsBundles.buildChannelBundle(pageName, showName, episodeId, promoID);

                if (isFavorite) {
                    // Matched channels go through the general play call carrying the channel id;
                    // unmatched ones use playChannel.
                    viewModel.play(
                            4, 0, 0, 0, 0,
                            channel.getId(), null, null, null,
                            0);
                } else {
                    viewModel.playChannel(channel.getId());
                }
            }
            return;
        }

        // recommendation row
        if (id == 7L) {
            if (item instanceof VodEpisodeRef) {
                VodEpisodeRef episodeRef = (VodEpisodeRef) item;

                String pageName = getPageName();
                String showName = episodeRef.getEpisodeNameVod();
                String episodeId = episodeRef.getEpisodeIdPms();
                boolean isSeries = false;
                String seriesName = episodeRef.getProgramName();
                String promoID = "";
                AnalyticsBundles.buildRelatedVideoBundle(
                        pageName, showName, episodeId, isSeries, seriesName, promoID);

                // Playback uses getId(), while the analytics above used getEpisodeIdPms().
                viewModel.playVod(episodeRef.getId());
            }
            return;
        }

        // header menu row
        if (id == 1L) {
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                BaseActivity activity;
                // Ids other than 1 and 2 are ignored. The tab index is stored only while the
                // activity is attached.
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
