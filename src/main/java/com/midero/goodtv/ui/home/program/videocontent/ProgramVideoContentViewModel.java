/*
 * Holds the content screen's state and sends its requests. onUuidReady chooses an endpoint by
 * request type and sends it with the episode id and the stored uuid through runRequestAlt, each
 * with its own result observer. buildShareText builds the analytics label from the loaded detail,
 * and loadCustomPlaylists requests the member's custom playlists.
 */
package com.midero.goodtv.ui.home.program.videocontent;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.common.AppLog;
import app.layout.SingleLiveEvent;
import app.model.PlaylistArray;
import app.model.EpisodeList;
import app.model.Playlist;
import app.model.ProgramItem;

import com.midero.goodtv.ui.base.FragmentViewModel;

import program.videocontent.listeners.ViewModelLoadObserver;
import program.videocontent.listeners.ViewModelResultObserver;

public class ProgramVideoContentViewModel extends FragmentViewModel {

    /**
     * Value type of navigationLiveData: an id paired with a PlaylistArray.
     */
    public static final class ContentRequest {
        public int contentId;
        public PlaylistArray contentInfo;

        public ContentRequest(int contentId, PlaylistArray contentInfo) {
            this.contentId = contentId;
            this.contentInfo = contentInfo;
        }
    }

    /**
     * Set by the fragment before it starts the three requests.
     */
    public int episodeId = 0;
    public SingleLiveEvent<String> messageLiveData = new SingleLiveEvent<>();
    public MutableLiveData<Playlist> playlistLiveData = new MutableLiveData<>();
    public MutableLiveData<ProgramItem> detailLiveData = new MutableLiveData<>();
    public MutableLiveData<EpisodeList> relatedLiveData = new MutableLiveData<>();
    public SingleLiveEvent<ContentRequest> navigationLiveData = new SingleLiveEvent<>();

    /**
     * Null until detailLiveData has a value; otherwise getEpisodeIdPms and getEpisodeNameVod fill
     * the two placeholders of a fixed template.
     */
    public final String buildShareText() {
        ProgramItem item = this.detailLiveData.getValue();
        if (item != null) {
            return String.format("單集~資訊與加最愛~%s~%s", item.getEpisodeIdPms(), item.getEpisodeNameVod());
        }
        return null;
    }

    public final void loadCustomPlaylists(int requestTag) {
        // requestTag becomes the request's tag; handlePendingAction passes an episode id here.
        runRequest(AppLog.buildRequest(getApplication(), "Member/customPlaylists", AppLog.customPlaylistParams(1), true, requestTag), new ViewModelLoadObserver(this, 0));
    }

    // Request types: 1 = episode playlist, 2 = episode detail, 3 = related list.
    @Override
    public final void onUuidReady(int requestType, Object obj) {
        // Without a uuid nothing is sent and nothing is posted.
        if (TextUtils.isEmpty(this.uuid)) {
            return;
        }
        if (requestType != 1) {
            if (requestType != 2) {
                if (requestType == 3) {
                    // obj must be a non-null Integer holding the episode id; only the related list
                    // also uses it as the request tag, while the other two pass null.
                    int intValue = (Integer) obj;
                    runRequestAlt(AppLog.buildRequest(getApplication(), "PlayEpisode/relatedlist", AppLog.relatedListParams(intValue, this.uuid), false, intValue), new ViewModelResultObserver(this, 2));
                }
            } else {
                int intValue = (Integer) obj;
                runRequestAlt(AppLog.buildRequest(getApplication(), "PlayEpisode/playEpisodeDetail", AppLog.episodeDetailParams(intValue, this.uuid), false, null), new ViewModelLoadObserver(this, 1));
            }
        } else {
            int intValue = (Integer) obj;
            runRequestAlt(AppLog.buildRequest(getApplication(), "PlayEpisode/episodePlaylist", AppLog.episodePlaylistParams(intValue, this.uuid), false, null), new ViewModelLoadObserver(this, 2));
        }
    }

    public ProgramVideoContentViewModel(Application application) {
        super(application);
    }

    /** An episode picked before login: after login its add-to-playlist runs (BaseActivity, request 5001). */
    public final void handlePendingAction(int episodeId) {
        loadCustomPlaylists(episodeId);
    }
}
