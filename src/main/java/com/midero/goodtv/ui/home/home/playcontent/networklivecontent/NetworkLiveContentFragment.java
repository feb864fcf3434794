/*
 * Handles the rows of the live network playback screen. It attaches to the activity-scoped
 * PlayContentViewModel, observes the play request and the announcement for the view's lifetime,
 * and maps row clicks to actions. Channel clicks switch channels. Recommendation clicks report the
 * episode to analytics and then start it on demand. Header menu clicks close non-main activities
 * and remember the chosen tab. getPageName builds the analytics label from the play request and
 * the loaded channel detail.
 */
package com.midero.goodtv.ui.home.home.playcontent.networklivecontent;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.util.AnalyticsBundles;
import app.base2.BaseActivity;
import app.player.ProviderCallback;
import app.player.ResultDispatcher;
import app.config.PreferenceCache;
import app.model.Channel;
import app.model.MenuItem;
import app.model.Playlist2;
import app.model.VodEpisodeRef;
import state.PlayRequest;
import app.common.AppLog;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

public class NetworkLiveContentFragment extends PlayContentSubFragment {
    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Properties ] ////////////////////////////////////////////////////////////////////////////////
    public static final int DEFAULT_POSITION = 0;

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Override Methods ] //////////////////////////////////////////////////////////////////////////

    @Override
    public final String getPageName() {
        // No label exists before a play request is posted.
        PlayRequest playbackRequest = viewModel.playRequest.getValue();
        if (playbackRequest == null) {
            return null;
        }

        if (playbackRequest.channelId > 0) {
            String channelName = null;

            Playlist2 playlist = viewModel.channelDetail.getValue();
            if (playlist != null) {
                channelName = playlist.getName();
                // Needs only the loaded channel detail. For example, channel 7 named News gives
                // 頻道~7~News; before the detail arrives the result is null.
                return String.format("頻道~%d~%s", playbackRequest.channelId, channelName);
            }
        }
        return null;
    }

    @Override
    public final void setupRows() {

        //取得或新建 PlayContentViewModel
        viewModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
        ).get(PlayContentViewModel.class);

        // The observers follow the view lifecycle, so they stop when the view is destroyed even if
        // the fragment itself survives.
        viewModel.playRequest.observe(getViewLifecycleOwner(), new ProviderCallback(this, 10));
        viewModel.announcement.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 11));

        // The view model also receives the lifecycle events of the fragment's view.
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
        // Clicks that lack either view holder are ignored.
        if (viewHolder == null || rowViewHolder == null) {
            return;
        }

        long id = row.getId();

        // channel row
        if (id == 5L) {
            if (item instanceof Channel) {
                Channel channel = (Channel) item;

                // The label is read from the state at click time, before playChannel is called.
                String pageName = getPageName();
                String showName = channel.getName();
                int episodeId = channel.getId();
                String promoID = "";

                AnalyticsBundles.buildChannelBundle(pageName, showName, episodeId, promoID);
                viewModel.playChannel(channel.getId());
            }
            return;
        }

        // recommendation row
        if (id == 7L) {
            if (item instanceof VodEpisodeRef) {
                VodEpisodeRef episodeRef = (VodEpisodeRef) item;

                String pageName = getPageName();
                // Analytics receive getEpisodeIdPms() and getEpisodeNameVod(), while playback
                // below uses getId().
                String showName = episodeRef.getEpisodeNameVod();
                String episodeId = episodeRef.getEpisodeIdPms();
                // Recommendations are always reported as non-series.
                boolean isSeries = false;
                String seriesName = episodeRef.getProgramName();
                String promoID = "";

                AnalyticsBundles.buildRelatedVideoBundle(
                        pageName, showName, episodeId, isSeries, seriesName, promoID);

                viewModel.playVod(episodeRef.getId());
            }
            return;
        }

        // header menu row
        if (id == 1L) {
            if (item instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) item;
                BaseActivity activity;
                // Menu ids other than 1 and 2 do nothing. In both handled cases the tab index is
                // saved only while the activity is still attached.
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
