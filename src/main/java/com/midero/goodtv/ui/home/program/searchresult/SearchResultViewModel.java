/*
 * Holds search criteria (topic, speaker name, scripture chapter) and result LiveData for the
 * search result screen. For request type 1, onUuidReady sends an episode search and then a
 * playlist search for every criterion that is set, up to six requests, each with its own listener.
 * The fragment sets a criterion before calling fetchUuidThen(1, null) and registers this model on
 * its view lifecycle, which drives onPause and onResume. mergeSections flattens a playlist
 * collection, marked playlists ahead of unmarked ones.
 */
package com.midero.goodtv.ui.home.program.searchresult;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.common.AppLog;
import app.listeners.SearchResponseListener;
import app.listeners.SearchResultListener;
import app.model.Chapter;
import app.model.ChannelEntry;
import app.model.EpisodeCollection;
import app.model.PlaylistCollection;
import app.model.PlaylistInfo;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultViewModel extends FragmentViewModel {

    public MutableLiveData<String> uuid2 = new MutableLiveData<>();

    /**
     * Search criteria; the fragment normally sets one, but onUuidReady checks each in turn, so
     * every one that is set produces requests.
     */
    public MutableLiveData<ChannelEntry> topicInfo = new MutableLiveData<>();
    public MutableLiveData<String> speakerName = new MutableLiveData<>();
    public MutableLiveData<Chapter> scriptureInfo = new MutableLiveData<>();

    /**
     * Result holders observed by the fragment; they start as null.
     */
    public MutableLiveData<EpisodeCollection> episodeSection = new MutableLiveData<>();
    public MutableLiveData<PlaylistCollection> playlistSection = new MutableLiveData<>();

    @Override
    public final void onUuidReady(int requestType, Object data) {
        // Other request types are ignored. A null or empty uuid is sent as an empty string in the
        // requests that carry one.
        if (requestType == 1) {
            String uuid = this.uuid;

            // Topic episode search: the topic's numeric id goes into a one-element JSONArray that
            // AppLog.buildTopicEpisodeQuery combines with the uuid.
            ChannelEntry channelObj = topicInfo.getValue();
            if (channelObj != null) {
                int channelId = channelObj.getNumericId();
                JSONArray themes = new JSONArray();
                themes.put(channelId);

                runRequest(AppLog.buildRequest(getApplication(), "Search/episode",
                        AppLog.buildTopicEpisodeQuery(uuid, themes), true, null),
                        new SearchResponseListener(this, 0));
            }

            String speaker = speakerName.getValue();
            // Speaker episode search sends condition 3, sort 1 and the speaker as a one-element
            // speakerNames array; if a put throws, the trace is printed and the request is still
            // sent with the fields added so far.
            if (!TextUtils.isEmpty(speaker)) {
                JSONArray speakers = new JSONArray();
                speakers.put(speaker);

                String searchType = "Search/episode";
                Application app = getApplication();
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
                    jsonRequest.put("condition", 3);
                    jsonRequest.put("sort", 1);
                    jsonRequest.put("speakerNames", speakers);
                } catch (Exception eObj) {
                    eObj.printStackTrace();
                }
                runRequest(AppLog.buildRequest(app, searchType, jsonRequest, true, null),
                        new SearchResultListener(this, 0));
            }

            Chapter chapter = scriptureInfo.getValue();
            // Scripture episode search sends condition 2, sort 1, scriptureId and chapter; e.g.
            // chapter 5 sends "chapter":5 while chapter 0 sends JSON null.
            if (chapter != null) {
                String searchType = "Search/episode";
                Application app = getApplication();
                int scriptureId = chapter.getScriptureInfo().getId();
                int chapterId = chapter.getChapterId();

                JSONObject condition = new JSONObject();
                try {
                    condition.put("uuid", TextUtils.isEmpty(uuid) ? "" : uuid);
                    condition.put("condition", 2);
                    condition.put("sort", 1);
                    condition.put("scriptureId", scriptureId);

                    // chapter 0 means the whole scripture
                    Object chapterValue = (chapterId != 0) ? Integer.valueOf(chapterId) : JSONObject.NULL;
                    condition.put("chapter", chapterValue);
                } catch (Exception eObj) {
                    eObj.printStackTrace();
                }
                runRequest(AppLog.buildRequest(app, searchType, condition, true, null),
                        new SearchResultListener(this, 1));
            }

            // Playlist searches follow in the same criterion order; the topic one is built only
            // from the numeric id through buildTopicPlaylistQuery, without the uuid.
            channelObj = topicInfo.getValue();
            if (channelObj != null) {
                int typeId = channelObj.getNumericId();
                String searchType = "Search/playlist";

                runRequest(AppLog.buildRequest(getApplication(), searchType,
                        AppLog.buildTopicPlaylistQuery(typeId), true, null),
                        new SearchResponseListener(this, 2));
            }

            speaker = speakerName.getValue();
            // Speaker playlist search sends speakerName as a plain string rather than the array
            // used for episodes, and no uuid.
            if (!TextUtils.isEmpty(speaker)) {
                String searchType = "Search/playlist";

                Application app = getApplication();
                JSONObject postObj = new JSONObject();
                try {
                    postObj.put("condition", 3);
                    postObj.put("sort", 1);
                    postObj.put("speakerName", speaker);
                } catch (Exception eObj) {
                    eObj.printStackTrace();
                }

                runRequest(AppLog.buildRequest(app, searchType, postObj, true, null),
                        new SearchResponseListener(this, 1));
            }

            chapter = scriptureInfo.getValue();
            // Scripture playlist search filters by scriptureId only, with no chapter field.
            if (chapter != null) {
                String searchType = "Search/playlist";
                Application app = getApplication();
                int scriptureId = chapter.getScriptureInfo().getId();
                String speaker2 = null;

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("condition", 2);
                    jsonObj.put("sort", 1);
                    jsonObj.put("scriptureId", scriptureId);
                    if (!TextUtils.isEmpty(speaker2)) {
                        jsonObj.put("speakerName", speaker2);
                    }
                } catch (Exception eObj) {
                    eObj.printStackTrace();
                }

                runRequest(AppLog.buildRequest(app, searchType, jsonObj, true, null),
                        new SearchResultListener(this, 2));
            }
        }
    }

    @Override
    public final void onCleared() {
        // Lifecycle callbacks here only log; onPause and onResume are called because the fragment
        // adds this model as an observer of its view lifecycle.
        AppLog.log("onDestroy " + this.getClass().getSimpleName());
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        AppLog.log("onPause " + this.getClass().getSimpleName());
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        AppLog.log("onResume " + this.getClass().getSimpleName());
    }

    /**
     * Returns a new collection with marked playlists first, then unmarked ones, each in list
     * order; a null list is skipped. E.g. 2 marked and 3 unmarked give 5 entries, the marked two
     * at indices 0 and 1.
     */
    public final PlaylistCollection mergeSections(PlaylistCollection collection) {
        PlaylistCollection newSection = new PlaylistCollection();
        ArrayList<PlaylistInfo> markedPlaylists = collection.getMarkedPlaylists();
        ArrayList<PlaylistInfo> unmarkedPlaylists = collection.getUnmarkedPlaylists();
        if (markedPlaylists != null) {
            for (PlaylistInfo playlist : markedPlaylists) {
                newSection.addPlaylist(playlist);
            }
        }

        if (unmarkedPlaylists != null) {
            for (PlaylistInfo playlist : unmarkedPlaylists) {
                newSection.addPlaylist(playlist);
            }
        }
        return newSection;
    }

    public SearchResultViewModel(Application application) {
        super(application);
        // Every LiveData is set to null up front, so observers attached later receive null as
        // their first value.
        this.uuid2.setValue(null);
        this.topicInfo.setValue(null);
        this.speakerName.setValue(null);
        this.scriptureInfo.setValue(null);
        this.episodeSection.setValue(null);
        this.playlistSection.setValue(null);
    }

}
