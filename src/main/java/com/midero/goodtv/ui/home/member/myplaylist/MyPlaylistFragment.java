/*
 * Leanback grid page listing the member's custom playlists. onCreate sets the title, a
 * FocusGridPresenter and an adapter whose presenter selector picks a card type for each item.
 * onViewCreated binds to the activity-scoped MyPlaylistViewModel and observes its error, title,
 * loading and playlist LiveData. Clicking a CustomPlaylist starts MyPlaylistContentActivity with
 * the playlist's toString form, which the content fragment parses back with new
 * CustomPlaylist(String). Selecting an item records its index and puts a key listener on its view.
 */
package com.midero.goodtv.ui.home.member.myplaylist;

import app.util.AnalyticsBundles;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProvider;

import app.player.ResultDispatcher;

import app.common.AppLog;

import app.dialog.ConfirmDialog;


import app.model.CustomPlaylist;
import app.model.StringPair;

import observers.LoadingStateObserver;

import playlist.ItemKeyListener;
import playlist.MyPlaylistObserver;

import app.cards2.PlaylistCardPresenter;
import app.cards2.TextCardPresenter;

import tv.goodtv.app.goodtv.cn.R;

import app.listeners.FocusGridPresenter;

/**
 * 自訂清單頁面
 */
public class MyPlaylistFragment extends VerticalGridSupportFragment implements OnItemViewSelectedListener, OnItemViewClickedListener {

    public static final int DEFAULT_INDEX = 0;

    public MyPlaylistViewModel viewModel = null;

    public ArrayObjectAdapter rowsAdapter = null;

    public FocusGridPresenter gridPresenter = null;

    public int selectedIndex = DEFAULT_INDEX;
    public ConfirmDialog errorDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_playlist_title));
        gridPresenter = new FocusGridPresenter();
        // Configured before setGridPresenter, so the presenter already has this offset when the
        // grid takes it.
        gridPresenter.selectedPosition = getResources().getDimensionPixelSize(R.dimen.padding_72dp);
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
        setGridPresenter(gridPresenter);
        // The adapter starts empty here, and its items decide their presenters through
        // PlaylistPresenterSelector.
        rowsAdapter = new ArrayObjectAdapter(new PlaylistPresenterSelector());
        setAdapter(rowsAdapter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.log("onViewCreated " + getClass().getSimpleName());

        // Activity-scoped, so a recreated view reuses the same view model and its loaded
        // playlists.
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(MyPlaylistViewModel.class);
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new ResultDispatcher(this, 15));
        viewModel.titleLiveData.observe(getViewLifecycleOwner(), new MyPlaylistObserver(this, 0));
        // Loading state goes to a single shared observer instance instead of one bound to this
        // fragment.
        viewModel.loadingState.observe(getViewLifecycleOwner(), LoadingStateObserver.INSTANCE);
        viewModel.playlistsLiveData.observe(getViewLifecycleOwner(), new MyPlaylistObserver(this, 1));
        getViewLifecycleOwner().getLifecycle().addObserver(viewModel);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AnalyticsBundles.trackScreen("\u6703\u54e1~\u81ea\u8a02\u6e05\u55ae~\u5217\u8868", getClass());
    }

    /**
     * CustomPlaylist items get playlist cards and StringPair items get text cards at a fixed pixel
     * width; any other type gets null. A new presenter is created on each call.
     */
    public final class PlaylistPresenterSelector extends PresenterSelector {

        @Override
        public final Presenter getPresenter(Object item) {
            if (item instanceof CustomPlaylist) {
                return new PlaylistCardPresenter(MyPlaylistFragment.this.getActivity());
            } else if (item instanceof StringPair) {
                return new TextCardPresenter(MyPlaylistFragment.this.getResources().getDimensionPixelSize(R.dimen.padding_468dp));
            } else {
                return null;
            }
        }
    }

    @Override
    public final View onInflateTitleView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the default Leanback title view with a custom wrapper layout.
        return inflater.inflate(R.layout.view_custom_title_wrapper, container, false);
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (itemViewHolder != null) {
            // indexOf returns -1 for an item that is not in the adapter; the index is only logged.
            int index = rowsAdapter.indexOf(item);

            if (item instanceof CustomPlaylist) {
                CustomPlaylist customPlaylist = (CustomPlaylist)item;
                Intent intent = new Intent(getActivity(), MyPlaylistContentActivity.class);
                // The toString output is the form that MyPlayListContentFragment parses back into
                // a CustomPlaylist.
                intent.putExtra("BUNDLE_KEY_PLAYLIST_INFO", customPlaylist.toString());
                startActivity(intent);
            }

            AppLog.log("onItemClicked " + index);
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder,
                               Object item,
                               RowPresenter.ViewHolder rowViewHolder,
                               Row row) {
        Row rowItem = row;
        if (itemViewHolder != null) {
            // Updated only when a view holder is present, and set to -1 if the item is not in the
            // adapter.
            selectedIndex = rowsAdapter.indexOf(item);
            AppLog.appendAndLog(new StringBuilder("curr index "), selectedIndex);
            // Set again on every selection, replacing any key listener the view already had.
            itemViewHolder.view.setOnKeyListener(new ItemKeyListener(this));
        }
    }
}
