package app.listeners;

import app.model.ApiResult;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultViewModel;

/**
 * Replies of SearchResultViewModel's speaker and scripture searches: kinds 0 and 1 are
 * Search/episode (the episode section), 2 is Search/playlist (the playlist section).
 */
public final class SearchResultListener implements FragmentViewModel.ResponseCallback {
    public final SearchResultViewModel viewModel;
    public final int kind;

    public SearchResultListener(SearchResultViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        SearchResponseListener.deliver(viewModel, result, kind != 2);
    }
}
