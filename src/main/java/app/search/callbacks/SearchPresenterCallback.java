/*
 * Holds a SearchFragment for SearchBoxPresenter's callback interface and overrides no methods.
 */
package app.search.callbacks;

import com.midero.goodtv.ui.home.search.SearchFragment;

import presenter.SearchBoxPresenter;

public final class SearchPresenterCallback implements SearchBoxPresenter.Callback {
    public final SearchFragment fragment;

    public SearchPresenterCallback(SearchFragment f) {
        this.fragment = f;
    }
}
