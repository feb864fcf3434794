/*
 * Handles click and edge events from the search result grid for SearchFragment. A click on an
 * EpisodeInfo3 logs an analytics event and then starts playback of that episode by its id.
 * Reaching the top edge selects the row above the current one, and the left edge opens the side
 * menu.
 */
package app.search.callbacks;

import android.content.Intent;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.search.SearchFragment;

import app.base2.BaseActivity;
import app.model.EpisodeInfo3;
import app.searchgrid.SearchGridView;
import app.util.AnalyticsBundles;

public final class SearchPlaybackCallback implements SearchGridView.GridItemHandler {
    public final SearchFragment fragment;

    @Override
    public final boolean hasItems() {
        return false;
    }

    @Override
    public final void onItemClick(Object object) {
        // Items of any other type are ignored, with no logging and no navigation.
        if (object instanceof EpisodeInfo3) {
            EpisodeInfo3 episodeInfo3 = (EpisodeInfo3)object;
            AnalyticsBundles.logEvent("\u5F71\u7247\u5361\u7247", AnalyticsBundles.buildRelatedVideoBundle("\u95DC\u9375\u5B57\u641C\u5C0B", episodeInfo3.getDisplayName(), episodeInfo3.getEpisodeIdPms(), false, episodeInfo3.getProgramName(), ""));
            SearchFragment searchFragment = this.fragment;
            // The intent uses the episode id, while the analytics bundle above carries the
            // separate PMS id.
            Intent intent = PlayContentActivity.createEpisodeIntent(searchFragment.getActivity(), episodeInfo3.getId());
            searchFragment.startActivity(intent);
        }
    }

    @Override
    public final void onTopEdge() {
        SearchFragment searchFragment = this.fragment;
        // With currentRow 3 the selection moves to row 2.
        int n = searchFragment.currentRow - 1;
        searchFragment.setSelectedPosition(n, true);
    }

    @Override
    public final void onLeftEdge() {
        BaseActivity baseActivity = (BaseActivity)this.fragment.getActivity();
        if (baseActivity != null) {
            baseActivity.openSideMenu();
        }
    }

    public SearchPlaybackCallback(SearchFragment f) {
        this.fragment = f;
    }
}
