/*
 * Favorite-videos grid of the member area, built on leanback's vertical grid fragment. onCreate
 * sets up the presenter, the listeners and an adapter whose card type depends on the item type.
 * onViewCreated attaches observers to an activity-scoped FavoriteVideoViewModel. Selecting an item
 * stores the index that CustomTitleView uses to bring focus back from the title. Clicking an
 * episode builds a playlist from the view model and opens the play screen at that position.
 */
package com.midero.goodtv.ui.home.member.favoritevideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.util.AnalyticsBundles;
import app.cards2.ProgramCardPresenter;
import app.cards2.TextCardPresenter;
import app.common.AppLog;
import app.dialog.ConfirmDialog;
import app.player.ResultDispatcher;
import favoriteobservers.FavoriteItemKeyListener;
import favoriteobservers.FavoriteVideoObserver;
import observers.LoadingStateObserver;
import app.model.Episode;
import app.model.EpisodeInfo2;
import app.model.Playlist;
import app.model.StringPair;
import app.listeners.FocusGridPresenter;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.member.componnet.CustomTitleView;

import tv.goodtv.app.goodtv.cn.R;

public class FavoriteVideoFragment extends VerticalGridSupportFragment
        implements OnItemViewSelectedListener, OnItemViewClickedListener{

    public FavoriteVideoViewModel viewModel = null;

    /**
     * Holds Episode and StringPair items. Its positions are the indices used for selection and for
     * playlist lookups.
     */
    public ArrayObjectAdapter rowsAdapter = null;
    public FocusGridPresenter gridPresenter = null;
    public CustomTitleView titleView = null;

    /**
     * Last selected adapter position. It becomes -1 when indexOf cannot find the item.
     */
    public int selectedIndex = 0;
    /**
     * Set to false by CustomTitleView when focus comes back from the title bar.
     */
    public boolean pendingRefocus = false;

    public ConfirmDialog errorDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.favorite_video_title);
        setTitle(title);

        this.gridPresenter = new FocusGridPresenter();
        // The 72dp dimension, converted to pixels, is stored as the presenter's selectedPosition.
        this.gridPresenter.selectedPosition = getResources().getDimensionPixelSize(R.dimen.padding_72dp);
        setGridPresenter(gridPresenter);
        
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);

        // Created in onCreate, so the adapter already exists when onViewCreated attaches the
        // observers.
        rowsAdapter = new ArrayObjectAdapter(new EpisodePresenterSelector());
        setAdapter(rowsAdapter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.log("onViewCreated " + FavoriteVideoFragment.this.getClass().getSimpleName());

        ViewModelStoreOwner activity = requireActivity();
        ViewModelProvider.AndroidViewModelFactory factory =
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        // Activity-scoped, so the same FavoriteVideoViewModel survives this fragment being recreated
        // under the same owner.
        viewModel = new ViewModelProvider(activity, factory).get(FavoriteVideoViewModel.class);
        // Observers are bound to the view lifecycle, so they detach with the view and are added
        // again on each onViewCreated.
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 13));
        viewModel.titleLiveData.observe(getViewLifecycleOwner(), new FavoriteVideoObserver(this, 0));
        viewModel.loadingState.observe(getViewLifecycleOwner(), LoadingStateObserver.INSTANCE);
        viewModel.episodesLiveData.observe(getViewLifecycleOwner(), new FavoriteVideoObserver(this, 1));
        // Gives the view model the onResume and onPause calls that drive its reload.
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (itemViewHolder == null) return;

        // ArrayObjectAdapter.indexOf returns -1 for an item that is not in the adapter.
        int index = rowsAdapter.indexOf(item);
        AppLog.log("onItemSelected curr index " + index);

        selectedIndex = index;
        
        // A new key listener is attached to the item view each time an item is selected.
        itemViewHolder.view.setOnKeyListener(new FavoriteItemKeyListener(this));
    }

    /**
     * titleView comes from onInflateTitleView. Enabling attaches a new listener and shows
     * play-all; disabling hides it.
     */
    public final void setTitleKeyEnabled(final boolean enabled) {
        // titleView is null until onInflateTitleView has run, so this method must not be called
        // before then.
        final CustomTitleView titleView = FavoriteVideoFragment.this.titleView;
        // A new listener is created on each call. Passing null hides the play-all button.
        final CustomTitleView.TitleKeyListener listener = enabled ? new TitleActionListener(this) : null;
        titleView.setKeyListener(listener);
    }

    @Override
    public final void onStart() {
        super.onStart();

        AnalyticsBundles.trackScreen("會員~喜愛的影片", this.getClass());
    }

    @Override
    public final void onItemClicked(
            Presenter.ViewHolder itemViewHolder, Object item,
            RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (itemViewHolder == null) return;

        int index = rowsAdapter.indexOf(item);
        AppLog.log("onItemClicked " + index);

        // Only Episode items respond to clicks; StringPair and any other items are ignored.
        if (item instanceof Episode) {
            // The adapter position is used as the playlist index. Both leave out null entries
            // (FavoriteVideoObserver and buildPlaylist), so they match.
            Playlist playlist = viewModel.buildPlaylist();
            // The playlist is null when the favourites list is missing or empty, and then nothing
            // opens.
            if (playlist != null) {
                EpisodeInfo2 ep = playlist.getEpisode(index);
                // If no episode is found at index, the analytics call is skipped but the play
                // screen still starts.
                if (ep != null) {
                    AnalyticsBundles.buildRelatedVideoBundle("會員~喜愛的影片",
                            ep.getDisplayName(), ep.getEpisodeIdPms(), false,
                            ep.getProgramName(), "");
                }
                startActivity(PlayContentActivity.createEpisodeListIntent(
                        getActivity(), playlist, index, "喜愛的影片"));
            }
        }
    }

    @Override
    public final View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View customTitleView = inflater.inflate(R.layout.view_custom_title_wrapper, parent, false);
        // The view found here must be a CustomTitleView. Leanback reads the title adapter from it
        // through TitleViewAdapter.Provider.
        titleView = customTitleView.findViewById(R.id.browse_title_group);
        return customTitleView;
    }

    // Listener handed to the title view; gives it access to this fragment
    public static final class TitleActionListener implements CustomTitleView.TitleKeyListener {

        /**
         * CustomTitleView reads this owner to reach selectedIndex, pendingRefocus and
         * gridPresenter.
         */
        public final FavoriteVideoFragment owner;

        public TitleActionListener(FavoriteVideoFragment owner) {
            this.owner = owner;
        }
    }

    public final class EpisodePresenterSelector extends PresenterSelector {

        @Override
        public Presenter getPresenter(Object item) {

            // A new presenter is created on each call. Episodes get program cards; StringPair
            // items get text cards whose width is 468dp in pixels.
            if (item instanceof Episode) {
                return new ProgramCardPresenter();

            } else if (item instanceof StringPair) {
                int width = FavoriteVideoFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_468dp);
                return new TextCardPresenter(width);
            }

            // Any other item type gets no presenter.
            return null;
        }
    }
}
