/*
 * Loads the member's custom playlists for the list page. The constructor fetches them once, and
 * the pause and resume callbacks then refetch whenever the page comes back.
 */
package com.midero.goodtv.ui.home.member.myplaylist;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.player.ResultDispatcher;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.common.AppLog;

import app.model.PlaylistArray;

public class MyPlaylistViewModel extends FragmentViewModel {

    public boolean needsRefresh = false;

    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();

    public MutableLiveData<PlaylistArray> playlistsLiveData = new MutableLiveData<>();

    public MyPlaylistViewModel(Application application) {
        super(application);
        // The first fetch starts when the provider first creates this view model.
        loadPlaylists();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("onPause " + getClass().getSimpleName());
        // playlists made or filled while the page was away show on the next resume
        needsRefresh = true;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("onResume " + getClass().getSimpleName());
        // needsRefresh starts false, so the first resume skips a second fetch right after the
        // constructor's. Each later resume after a pause fetches once.
        if (needsRefresh) {
            needsRefresh = false;
            loadPlaylists();
        }
    }

    public final void loadPlaylists() {
        // Observers get null for the title and the list before the new request goes out.
        titleLiveData.setValue(null);
        playlistsLiveData.setValue(null);
        // The response goes to a ResultDispatcher bound to this view model.
        runRequest(AppLog.createApiRequest(getApplication(), "Member/customPlaylists", AppLog.customPlaylistParams(2), true, null),
                new ResultDispatcher(this, 16));
    }
}
