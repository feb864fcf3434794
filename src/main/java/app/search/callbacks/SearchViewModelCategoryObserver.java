/*
 * Turns API responses into SearchViewModel LiveData values, with kind choosing the target. Kinds 0
 * and 1 run identical code that parses an episode collection into searchVideoResult. Any other
 * kind parses a MoreList into recommendMoreEpisodes. Values go out through postValue, so a
 * response may arrive on any thread and observers still receive it on the main thread.
 */
package app.search.callbacks;

import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.search.SearchViewModel;

import app.model.ApiResult;
import app.model.EpisodeCollection;
import app.model.MoreList;

import org.json.JSONObject;

public final class SearchViewModelCategoryObserver implements FragmentViewModel.ResponseCallback {
    public final int kind;
    public final SearchViewModel model;

    @Override
    public final void onResponse(ApiResult apiResult) {
        switch (this.kind) {
            case 0: {
                SearchViewModel searchViewModel = this.model;
                EpisodeCollection episodeCollection = null;
                // A missing JSON body posts null, a failure an empty one. A failure also posts the API
                // message to keyword.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        episodeCollection = EpisodeCollection.fromJson(json);
                    }
                } else {
                    searchViewModel.keyword.postValue((String)apiResult.message);
                    episodeCollection = new EpisodeCollection();
                }
                ((MutableLiveData)searchViewModel.searchVideoResult).postValue(episodeCollection);
                break;
            }
            // Same steps as kind 0; both kinds feed searchVideoResult, so observers cannot tell
            // them apart.
            case 1: {
                SearchViewModel searchViewModel = this.model;
                EpisodeCollection episodeCollection = null;
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        episodeCollection = EpisodeCollection.fromJson(json);
                    }
                } else {
                    searchViewModel.keyword.postValue((String)apiResult.message);
                    episodeCollection = new EpisodeCollection();
                }
                ((MutableLiveData)searchViewModel.searchVideoResult).postValue(episodeCollection);
                break;
            }
            default: {
                SearchViewModel searchViewModel = this.model;
                MoreList moreList = null;
                // Unlike the episode kinds, a failure posts null here, the same as a missing body,
                // and keyword is left untouched.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        moreList = MoreList.parse(json);
                    }
                }
                ((MutableLiveData)searchViewModel.recommendMoreEpisodes).postValue(moreList);
                break;
            }
        }
    }

    public SearchViewModelCategoryObserver(SearchViewModel m, int n) {
        // kind is fixed for the observer's lifetime.
        this.kind = n;
        this.model = m;
    }
}
