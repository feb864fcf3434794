package app.search.callbacks;

import androidx.lifecycle.p_2;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.search.SearchViewModel;

import app.model.ApiResult;
import app.model.EpisodeCollection;
import app.model.MoreList;

import org.json.JSONObject;

/**
 * kinds 0 and 1 are handled the same way and both post to searchVideoResult. Any other kind parses
 * a MoreList into recommendMoreEpisodes.
 */
public final class SearchViewModelCategoryObserver implements FragmentViewModel.ResponseCallback {
    public final int kind;
    public final SearchViewModel model;

    @Override
    public final void onResponse(ApiResult apiResult) {
        switch (this.kind) {
            case 0: {
                SearchViewModel searchViewModel = this.model;
                EpisodeCollection episodeCollection = null;
                // A failure or a missing JSON body posts null. A failure also posts the API
                // message to keyword.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        episodeCollection = EpisodeCollection.fromJson(json);
                    }
                } else {
                    searchViewModel.keyword.k((String)apiResult.message);
                }
                ((p_2)searchViewModel.searchVideoResult).k(episodeCollection);
                break;
            }
            case 1: {
                SearchViewModel searchViewModel = this.model;
                EpisodeCollection episodeCollection = null;
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        episodeCollection = EpisodeCollection.fromJson(json);
                    }
                } else {
                    searchViewModel.keyword.k((String)apiResult.message);
                }
                ((p_2)searchViewModel.searchVideoResult).k(episodeCollection);
                break;
            }
            default: {
                SearchViewModel searchViewModel = this.model;
                MoreList moreList = null;
                // Failures here post null without sending any message.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        moreList = MoreList.parse(json);
                    }
                }
                ((p_2)searchViewModel.recommendMoreEpisodes).k(moreList);
                break;
            }
        }
    }

    public SearchViewModelCategoryObserver(SearchViewModel m, int n) {
        this.kind = n;
        this.model = m;
    }
}
