package com.midero.goodtv.ui.home.member.myplaylist;

import app.util.AnalyticsBundles;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.i0;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.e1_2;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.r0_2;
import androidx.leanback.widget.y0_2;
import androidx.leanback.widget.z0_2;
import androidx.lifecycle.ViewModelProvider;

import app.player.ResultDispatcher;

import core.AppUtils;

import dialog.ConfirmDialog;

import logging.LogHelper;

import app.model.CustomPlaylist;
import app.model.StringPair;

import observer.SharedObservers;

import playlist.ItemKeyListener;
import playlist.MyPlaylistObserver;

import presenter.PlaylistPresenter;
import app.cards2.TextCardPresenter;

import tv.goodtv.app.goodtv.cn.R;

import widget.PlaylistGridPresenter;

/**
 * 自訂清單頁面
 */
public class MyPlaylistFragment extends VerticalGridSupportFragment implements r0_2, q0 {

    public static final int DEFAULT_INDEX = 0;

    public MyPlaylistViewModel viewModel = null;

    public androidx.leanback.widget.b_2 rowsAdapter = null;

    public PlaylistGridPresenter gridPresenter = null;

    public int selectedIndex = DEFAULT_INDEX;
    public ConfirmDialog adapterHelper = null;

    @Override
    public final void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);
        s0(D(R.string.my_playlist_title));
        gridPresenter = new PlaylistGridPresenter();
        gridPresenter.selectedPosition = z().getDimensionPixelSize(R.dimen.padding_72dp);
        w0_3 = this;
        E0(this);
        D0(gridPresenter);
        // The presenter is chosen per item type by the selector below.
        rowsAdapter = new androidx.leanback.widget.b_2(new PlaylistPresenterSelector());
        C0(rowsAdapter);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.log("onViewCreated " + getClass().getSimpleName());

        viewModel = new ViewModelProvider(l(), new ViewModelProvider.AndroidViewModelFactory(e0().getApplication())).get(MyPlaylistViewModel.class);
        viewModel.errorMessage.e(F(), new ResultDispatcher(this, 15));
        viewModel.titleLiveData.e(F(), new MyPlaylistObserver(this, 0));
        viewModel.loadingState.e(F(), SharedObservers.LOADING_STATE_OBSERVER);
        viewModel.playlistsLiveData.e(F(), new MyPlaylistObserver(this, 1));
        i0 lifecycleOwner = (i0) F();
        lifecycleOwner.e();
        lifecycleOwner.h.a(viewModel);
    }

    @Override
    public final void S() {
        super.S();
        AnalyticsBundles.trackScreen("\u6703\u54e1~\u81ea\u8a02\u6e05\u55ae~\u5217\u8868", getClass());
    }

    public final class PlaylistPresenterSelector extends z0_2 {

        @Override
        public final y0_2 a(Object item) {
            if (item instanceof CustomPlaylist) {
                return new PlaylistPresenter(MyPlaylistFragment.this.l());
            } else if (item instanceof StringPair) {
                // The text card width comes from the padding_468dp dimension.
                return new TextCardPresenter(MyPlaylistFragment.this.z().getDimensionPixelSize(R.dimen.padding_468dp));
            } else {
                return null;
            }
        }
    }

    @Override
    public final View r0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_custom_title_wrapper, container, false);
    }

    @Override
    public final void d(y0_2.a_2 itemViewHolder, Object item, e1_2.b_2 rowViewHolder, Object row) {
        // Clicks that arrive without a view holder are ignored entirely.
        if (itemViewHolder != null) {
            // The index is used only for the log line below and is logged for every item type.
            int index = rowsAdapter.m(item);

            if (item instanceof CustomPlaylist) {
                CustomPlaylist customPlaylist = (CustomPlaylist)item;
                Intent intent = new Intent(l(), MyPlaylistContentActivity.class);
                // The playlist travels as its toString() text and is parsed again by the content
                // screen.
                intent.putExtra("BUNDLE_KEY_PLAYLIST_INFO", customPlaylist.toString());
                p0(intent);
            }

            AppUtils.log("onItemClicked " + index);
        }
    }

    @Override
    public final void f(y0_2.a_2 itemViewHolder,
                               Object item,
                               e1_2.b_2 rowViewHolder,
                               Object row) {
        b1_2 rowItem = (b1_2)row;
        if (itemViewHolder != null) {
            // selectedIndex always follows the latest selection. The key listener is set again
            // each time an item is selected, so the last one set is the one that applies.
            selectedIndex = rowsAdapter.m(item);
            LogHelper.appendAndLog(new StringBuilder("curr index "), selectedIndex);
            itemViewHolder.a.setOnKeyListener(new ItemKeyListener(this));
        }
    }
}
