/*
 * Holds a named list of episodes as JSON, keeping json and its episodeList array in separate
 * fields that the getters read. A playlist can be parsed from text, taken from an existing object,
 * or built from a name and EpisodeInfo2 items, in which case the array is put under episodeList.
 * getEpisode wraps each entry in a new EpisodeInfo2, and get, size and getName are other names for
 * the getters.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Playlist {
    public JSONObject json = null;

    public JSONArray episodes = null;

    public final String getPlaylistName() {
        if (this.json != null && !this.json.isNull("playlistName")) {
            return this.json.optString("playlistName", "");
        }
        return "";
    }

    public final EpisodeInfo2 getEpisode(int n) {
        JSONObject jsonObject;
        if (this.episodes != null && n >= 0 && n < this.episodes.length() && (jsonObject = this.episodes.optJSONObject(n)) != null) {
            return new EpisodeInfo2(jsonObject);
        }
        return null;
    }

    public final int getEpisodeCount() {
        return this.episodes == null ? 0 : this.episodes.length();
    }

    public Playlist(String string) {
        try {
            this.json = new JSONObject(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // When parsing fails, json and episodes both stay null, so the count is 0 and toString
        // gives an empty string.
        if (this.json != null) {
            this.episodes = this.json.optJSONArray("episodeList");
            this.json.optJSONArray("tagList");
        }
    }

    /**
     * jsonObject must be non-null.
     */
    public Playlist(JSONObject jsonObject) {
        this.json = jsonObject;
        this.episodes = jsonObject.optJSONArray("episodeList");
        this.json.optJSONArray("tagList");
    }

    public Playlist(String string, ArrayList<EpisodeInfo2> arrayList) {
        this.json = new JSONObject();
        try {
            this.json.put("playlistName", string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        this.episodes = new JSONArray();
        // Items are appended in list order, so getEpisode(i) wraps the JSON of the i-th item
        // given.
        Iterator<EpisodeInfo2> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            this.episodes.put(iterator.next().json);
        }
        try {
            this.json.put("episodeList", this.episodes);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        return this.json == null ? "" : this.json.toString();
    }

    public final EpisodeInfo2 get(int n) {
        return getEpisode(n);
    }

    public final int size() {
        return getEpisodeCount();
    }

    public final String getName() {
        return getPlaylistName();
    }
}
