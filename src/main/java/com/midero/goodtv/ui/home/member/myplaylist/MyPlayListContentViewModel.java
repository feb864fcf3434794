/*
 * Holds the state behind the playlist content screen: the chosen CustomPlaylist, a title, and the
 * EpisodeCatalog loaded for it. The fragment observes all three fields. buildPlaylistData turns
 * the loaded catalog into a Playlist of EpisodeInfo2 entries. The lifecycle callbacks only log.
 */
package com.midero.goodtv.ui.home.member.myplaylist;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.common.AppLog;

import java.util.ArrayList;

import app.model.CustomPlaylist;
import app.model.EpisodeCatalog;
import app.model.EpisodeInfo2;
import app.model.EpisodeItem;
import app.model.Playlist;

import org.json.JSONObject;

public class MyPlayListContentViewModel extends FragmentViewModel {

    public MutableLiveData<CustomPlaylist> playlistLiveData = new MutableLiveData<>();

    public MutableLiveData<String> titleLiveData = new MutableLiveData<>();

    public MutableLiveData<EpisodeCatalog> playlistDataLiveData = new MutableLiveData<>();

    public MyPlayListContentViewModel(Application application) {
        super(application);

        // Setting null, rather than leaving the fields unset, means observers attached later get
        // an initial null callback. setValue also means the constructor must run on the main
        // thread.
        titleLiveData.setValue(null);
        playlistLiveData.setValue(null);
        playlistDataLiveData.setValue(null);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("onPause " + getClass().getSimpleName());
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("onResume " + getClass().getSimpleName());
    }

    /**
     * Returns null when no catalog is loaded or it is empty. Null catalog entries are skipped, so
     * a catalog of 3 with one null entry yields a Playlist of 2 episodes.
     */
    public final Playlist buildPlaylistData() {
        EpisodeCatalog episodeCatalog = playlistDataLiveData.getValue();
        if (episodeCatalog != null && episodeCatalog.size() != 0) {
            ArrayList<EpisodeInfo2> episodeList = new ArrayList<>();
            for (int i = 0, size = episodeCatalog.size(); i < size; ++i) {
                EpisodeItem episodeItem = episodeCatalog.getEpisode(i);
                if (episodeItem != null) {
                    // Missing or JSON-null fields fall back to defaults: episodeId becomes -1, the
                    // string fields become null, playtime becomes 0.0 and openingEpisodeLength
                    // becomes 0.
                    int id = episodeItem.json != null && !episodeItem.json.isNull("episodeId") ? episodeItem.json.optInt("episodeId") : -1;
                    String idPMS = episodeItem.json != null && !episodeItem.json.isNull("episodeIdPms") ? episodeItem.json.optString("episodeIdPms") : null;
                    String episodeName = episodeItem.getName();
                    String img = episodeItem.getImg();
                    String speaker = episodeItem.getSpeaker();
                    String guest = episodeItem.json != null && !episodeItem.json.isNull("guest") ? episodeItem.json.optString("guest") : null;
                    String programName = episodeItem.getProgramName();
                    String length = episodeItem.getLength();
                    double playTime = episodeItem.json != null && !episodeItem.json.isNull("playtime") ? episodeItem.json.optDouble("playtime", 0.0) : 0.0;
                    int openingEpisodeLength = episodeItem.json != null && !episodeItem.json.isNull("openingEpisodeLength") ? episodeItem.json.optInt("openingEpisodeLength", 0) : 0;
                    EpisodeInfo2 episode = new EpisodeInfo2(id, idPMS, episodeName, img, speaker, guest, programName, length, playTime, openingEpisodeLength);
                    episodeList.add(episode);
                }
            }

            // The name comes from the catalog's own JSON, not from playlistLiveData, and is null
            // when that key is absent or null.
            String playlistName = episodeCatalog.json != null && !episodeCatalog.json.isNull("playlistName") ? episodeCatalog.json.optString("playlistName") : null;

            return new Playlist(playlistName, episodeList);
        }

        return null;
    }
}
