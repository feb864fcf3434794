/*
 * Loads the member's favourite episodes and turns them into a playlist for playback. Loading
 * starts in the constructor and runs again on the first resume after each pause. A
 * ResultDispatcher receives the request's result, and buildPlaylist reads whatever
 * episodesLiveData holds at the time it is called.
 */
package com.midero.goodtv.ui.home.member.favoritevideo;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.common.AppLog;
import app.player.ResultDispatcher;
import app.model.Episode;
import app.model.EpisodeArray;
import app.model.EpisodeInfo2;
import app.model.Playlist;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;

import org.json.JSONObject;

import tv.goodtv.app.goodtv.cn.R;

public class FavoriteVideoViewModel extends FragmentViewModel {

    /**
     * False after construction, so the first resume does not reload. Every pause sets it, and the
     * next resume clears it and reloads.
     */
    public boolean needsRefresh = false;

    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    public MutableLiveData<EpisodeArray> episodesLiveData = new MutableLiveData<>();

    public FavoriteVideoViewModel(Application application) {
        super(application);

        loadFavoriteEpisodes();
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("onResume " + FavoriteVideoViewModel.this.getClass().getSimpleName());

        if (needsRefresh) {
            needsRefresh = false;
            loadFavoriteEpisodes();
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("onPause " + FavoriteVideoViewModel.this.getClass().getSimpleName());
        // favourites may change while the page is away (a video is liked in the player), so the
        // next resume reloads them
        needsRefresh = true;
    }


    public final Playlist buildPlaylist() {
        EpisodeArray episodes = episodesLiveData.getValue();
        // Returns null when nothing is loaded, which is also the case right after
        // loadFavoriteEpisodes clears the data.
        if (episodes == null || episodes.size() == 0) {
            return null;
        }

        ArrayList<EpisodeInfo2> list = new ArrayList<>();
        int count = episodes.size();
        for (int i = 0; i < count; i++) {
            Episode episode = episodes.getEpisode(i);
            // Null entries are skipped, so positions shift. For example, with three episodes where
            // the middle one is null, the playlist holds two entries, at indices 0 and 1.
            if (episode != null) {
                int episodeId = episode.getEpisodeId();
                String episodeIdPms = episode.getEpisodeIdPms();
                String displayName = episode.getName();
                String episodePic = episode.getImg();
                String speaker = episode.getSpeaker();
                String guest = episode.getGuest();
                String programName = episode.getProgramName();
                String videoLength = episode.getLength();
                double playTime = episode.getPlaytime();
                int timeSkipLength = 0;
                // The opening length stays 0 when json is missing, when the key is absent or null,
                // or when optInt cannot read a number.
                if (episode.json != null && !episode.json.isNull("openingEpisodeLength")) {
                    timeSkipLength = episode.json.optInt("openingEpisodeLength", 0);
                }
                list.add(new EpisodeInfo2(episodeId, episodeIdPms, displayName,
                        episodePic, speaker, guest, programName, videoLength,
                        playTime, timeSkipLength));
            }
        }
        String title = getApplication().getString(R.string.favorite_video_title);
        return new Playlist(title, list);
    }

    public final void loadFavoriteEpisodes() {
        // Both values are cleared synchronously first, so observers and buildPlaylist see no data
        // while the request runs. setValue must be called on the main thread.
        titleLiveData.setValue(null);
        episodesLiveData.setValue(null);

        // The request is sent with an empty parameter object.
        JSONObject params = new JSONObject();

        runRequest(AppLog.buildRequest(getApplication(), "Member/favoriteEpisodes", params, true, null),
                new ResultDispatcher(this, 14));
    }
}
