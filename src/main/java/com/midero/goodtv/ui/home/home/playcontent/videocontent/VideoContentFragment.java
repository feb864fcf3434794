/*
 * Video-content page of the play screen. It builds an analytics page name from the shared play
 * state, connects LiveData observers to an activity-scoped PlayContentViewModel, and routes row
 * clicks. setupRows must run first, because it assigns the viewModel that getPageName and
 * onItemClicked read. Clicks in row 2 replay an item in the current player, clicks in row 3 ask
 * the view model to load another video, and clicks on menu items in row 1 close secondary
 * activities and store a tab index in PreferenceCache.
 */
package com.midero.goodtv.ui.home.home.playcontent.videocontent;

import android.text.TextUtils;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.util.AnalyticsBundles;
import app.base2.BaseActivity;
import app.common.AppLog;
import app.config.PreferenceCache;
import contentobservers.VideoContentListObserver;
import contentobservers.VideoContentObserver;
import app.model.EpisodeInfo;
import app.model.EpisodeInfo2;
import app.model.MenuItem;
import app.model.Playlist;
import app.model.ProgramItem;
import state.PlayRequest;
import app.player2.PlayerController;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentSubFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentViewModel;

public class VideoContentFragment extends PlayContentSubFragment {

    @Override
    public final String getPageName() {
        // The value is null until a play request has been posted, and in that case no page name is
        // reported.
        PlayRequest request = viewModel.playRequest.getValue();
        if (request == null) {
            return null;
        }
        // The list form is used when the request has both a positive playlist id and a positive
        // type, or has type 5. Every other request uses the single-episode form.
        if ((request.playlistId > 0 && request.playlistType > 0) || request.type == 5) {
            Playlist playlist = viewModel.playlist.getValue();
            ProgramItem program = viewModel.episode.getValue();
            // The title comes from currentTitle if it is non-empty, else from the playlist name,
            // else it is an empty string.
            String listName = viewModel.currentTitle;
            if (TextUtils.isEmpty(listName)) {
                if (playlist != null) {
                    listName = playlist.getPlaylistName();
                } else {
                    listName = "";
                }
            }
            // Both values are required. If either is still null, control falls to the final return
            // null. Example: with an empty currentTitle, a playlist named "A", and an episode with
            // id "p1" and name "E1", the result is the list prefix followed by "~A~p1~E1".
            if (playlist != null && program != null) {
                return String.format("清單~%s~%s~%s", listName,
                        program.getEpisodeIdPms(), program.getEpisodeNameVod());
            }
        } else {
            ProgramItem program = viewModel.episode.getValue();
            if (program != null) {
                // The format is prefix~episodeIdPms~episodeNameVod, with no list name.
                return "單集" + "~" + program.getEpisodeIdPms() + "~" + program.getEpisodeNameVod();
            }
        }
        return null;
    }

    @Override
    public final void setupRows() {
        ViewModelStoreOwner activity = getActivity();
        ViewModelProvider.AndroidViewModelFactory factory =
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        // The view model is scoped to the activity, so this fragment shares the instance and its
        // LiveData with other fragments of the same activity.
        viewModel = new ViewModelProvider(activity, factory)
                .get(PlayContentViewModel.class);
        // The observers are bound to the view lifecycle owner, so they detach when the view is
        // destroyed and do not pile up when the view is recreated.
        viewModel.episode.observe(getViewLifecycleOwner(), new VideoContentObserver(this, 0));
        viewModel.playlist.observe(getViewLifecycleOwner(), new VideoContentListObserver(this, 0));
        viewModel.relatedList.observe(getViewLifecycleOwner(), new VideoContentObserver(this, 1));
        viewModel.playingItem.observe(getViewLifecycleOwner(), new VideoContentListObserver(this, 1));
        // The view model receives the lifecycle callbacks of this fragment's view.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object item, final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        if (itemViewHolder == null || rowViewHolder == null) {
            return;
        }
        long id = row.getId();
        if (id == 2L) {
            if (item instanceof EpisodeInfo2) {
                EpisodeInfo2 episodeInfo = (EpisodeInfo2) item;
                AnalyticsBundles.buildRelatedVideoBundle(getPageName(),
                        episodeInfo.getDisplayName(),
                        episodeInfo.getEpisodeIdPms(), false, episodeInfo.getProgramName(), "");

                // The player index is taken from selectedItemPosition, not looked up from the
                // clicked item object.
                int selectedPosition = selectedItemPosition;
                viewModel.lastReportedPosition = -1L;
                PlayerController playerController = viewModel.player;
                if (playerController != null) {
                    playerController.playItemAt(selectedPosition);
                }
                // This call runs even when no player exists, so the view model's state follows the
                // selection either way.
                viewModel.onMediaItemChanged(selectedPosition, false);
            }
        } else if (id == 3L) {
            if (item instanceof EpisodeInfo) {
                EpisodeInfo episodeInfo = (EpisodeInfo) item;
                AnalyticsBundles.buildRelatedVideoBundle(getPageName(),
                        episodeInfo.getEpisodeNameVod(),
                        episodeInfo.getEpisodeIdPms(), true, episodeInfo.getProgramName(), "");

                // Items in row 3 start a new VOD load by id instead of switching items in the
                // current player.
                viewModel.playVod(episodeInfo.getId());
            }
        } else if (id == 1L && item instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) item;
            int menuId = menuItem.getId();
            int tabIndex;
            if (menuId == 1) {
                AppLog.log("點了搜尋");
                tabIndex = 1;
                BaseActivity activity = (BaseActivity) getActivity();
                // With no activity, the method returns before lastIndex is written.
                if (activity == null) return;
                activity.finishNonMainActivities();
            } else if (menuId == 2) {
                AppLog.log("點了首頁");
                tabIndex = 2;
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) return;
                activity.finishNonMainActivities();
            } else {
                return;
            }
            // Only menu ids 1 and 2 reach this line; any other id returns without changing
            // anything.
            PreferenceCache.getInstance().lastIndex = tabIndex;
        }
    }
}
