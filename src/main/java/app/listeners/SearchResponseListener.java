package app.listeners;

import app.model.ApiResult;
import app.model.EpisodeCollection;
import app.model.PlaylistCollection;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultViewModel;

/**
 * Replies of SearchResultViewModel's topic and speaker searches: kind 0 is Search/episode (the
 * episode section), 1 and 2 are Search/playlist (the playlist section, recommended first).
 * Failures go to errorMessage.
 */
public final class SearchResponseListener implements FragmentViewModel.ResponseCallback {
    public final SearchResultViewModel viewModel;
    public final int kind;

    public SearchResponseListener(SearchResultViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        deliver(viewModel, result, kind == 0);
    }

    /** Publishes a search reply as episodes or playlists, or its error text. */
    static void deliver(SearchResultViewModel viewModel, ApiResult result, boolean episodes) {
        if (result == null || !result.isSuccess()) {
            viewModel.errorMessage.setValue(result != null ? (String) result.message : "");
            return;
        }
        if (result.getJson() == null) {
            return;
        }
        if (episodes) {
            viewModel.episodeSection.setValue(EpisodeCollection.fromJson(result.getJson()));
        } else {
            viewModel.playlistSection.setValue(viewModel.mergeSections(PlaylistCollection.fromJson(result.getJson())));
        }
    }
}
