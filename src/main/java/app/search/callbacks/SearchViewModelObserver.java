/*
 * Turns API responses into SearchViewModel LiveData for playlists and recommended channels, chosen
 * by kind. Kind 0 parses a playlist collection and copies it into a fresh collection, marked
 * playlists first and then unmarked ones, before posting to playlistResult. Any other kind builds
 * a ChannelList from the channels array and posts it to recommendChannels.
 */
package app.search.callbacks;

import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.search.SearchViewModel;

import java.util.ArrayList;

import app.model.ApiResult;
import app.model.ChannelList;
import app.model.PlaylistCollection;
import app.model.PlaylistInfo;

import org.json.JSONObject;

public final class SearchViewModelObserver implements FragmentViewModel.ResponseCallback {
    public final int kind;
    public final SearchViewModel model;

    @Override
    public final void onResponse(ApiResult apiResult) {
        switch (this.kind) {
            case 0: {
                SearchViewModel searchViewModel = this.model;
                PlaylistCollection playlistCollection = null;
                // No JSON posts null and a failure an empty result, so observers get a value for
                // every response.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        PlaylistCollection parsed = PlaylistCollection.fromJson(json);
                        // Rebuilding rather than posting parsed puts marked entries ahead of
                        // unmarked ones: marked [A] and unmarked [B, C] yield A, B, C. A playlist
                        // in neither list is left out.
                        PlaylistCollection merged = new PlaylistCollection();
                        playlistCollection = merged;
                        ArrayList<PlaylistInfo> markedPlaylists = parsed.getMarkedPlaylists();
                        ArrayList<PlaylistInfo> unmarkedPlaylists = parsed.getUnmarkedPlaylists();
                        // Either list may be null and is then skipped, so a body with neither list
                        // yields an empty collection, not null.
                        if (markedPlaylists != null) {
                            for (PlaylistInfo playlistInfo : markedPlaylists) {
                                merged.addPlaylist(playlistInfo);
                            }
                        }
                        if (unmarkedPlaylists != null) {
                            for (PlaylistInfo playlistInfo : unmarkedPlaylists) {
                                merged.addPlaylist(playlistInfo);
                            }
                        }
                    }
                } else {
                    // On failure the API message is posted to keyword as well as the empty result.
                    searchViewModel.keyword.postValue((String)apiResult.message);
                    playlistCollection = new PlaylistCollection();
                }
                ((MutableLiveData)searchViewModel.playlistResult).postValue(playlistCollection);
                break;
            }
            default: {
                SearchViewModel searchViewModel = this.model;
                ChannelList channelList = null;
                // Both a failure and a missing body post null, and keyword is not touched here.
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        // optJSONArray returns null when channels is absent or not an array, and
                        // that null is handed to the ChannelList constructor.
                        channelList = new ChannelList(json.optJSONArray("channels"));
                    }
                }
                ((MutableLiveData)searchViewModel.recommendChannels).postValue(channelList);
                break;
            }
        }
    }

    public SearchViewModelObserver(SearchViewModel m, int n) {
        // kind selects playlist or channel handling in onResponse.
        this.kind = n;
        this.model = m;
    }
}
