package com.midero.goodtv.ui.home.member.myplaylist;

import android.app.Application;

import androidx.lifecycle.k_2;
import androidx.lifecycle.p_2;

import app.player.ResultDispatcher;

import com.midero.goodtv.ui.base.FragmentViewModel;

import core.AppUtils;

import app.model.PlaylistArray;

/**
 * Loads the member's custom playlists and reloads them on resume when flagged.
 */
public class MyPlaylistViewModel extends FragmentViewModel {

    public boolean needsRefresh = false;

    public p_2<String> titleLiveData = new p_2<>();

    public p_2<PlaylistArray> playlistsLiveData = new p_2<>();

    public MyPlaylistViewModel(Application application) {
        super(application);
        // The first fetch happens once per view model instance. Later fetches happen only through
        // needsRefresh.
        loadPlaylists();
    }

    @Override
    public final void e(k_2 owner) {
        AppUtils.log("onPause " + getClass().getSimpleName());
    }

    @Override
    public final void f(k_2 owner) {
        AppUtils.log("onResume " + getClass().getSimpleName());
        // The flag is cleared before reloading, so one resume triggers at most one reload.
        if (needsRefresh) {
            needsRefresh = false;
            loadPlaylists();
        }
    }

    public final void loadPlaylists() {
        // The title and list receive null before each request, so their observers must accept null
        // while loading.
        titleLiveData.j(null);
        playlistsLiveData.j(null);
        runRequest(AppUtils.createApiRequest(application, "Member/customPlaylists", AppUtils.createParams(2), true, null),
                new ResultDispatcher(this, 16));
    }
}
