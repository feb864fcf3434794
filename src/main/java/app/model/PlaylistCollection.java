/*
 * Holds a JSON array of playlist objects and wraps elements in PlaylistInfo by index. Two list
 * methods split the playlists by each one's isRecommend flag. Both scan the whole array through
 * getPlaylist.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaylistCollection {
    public JSONArray playlists = null;

    /**
     * Appends the playlist's own json object by reference. playlists must be non-null: the no-arg
     * constructor creates it, but fromJson leaves it null when "playlists" is missing.
     */
    public final void addPlaylist(PlaylistInfo app) {
        playlists.put(app.json);
    }

    public PlaylistCollection() {
        this.playlists = new JSONArray();
    }

    public PlaylistCollection(JSONArray json) {
        playlists = json;
    }

    public static PlaylistCollection fromJson(JSONObject json) {
        return new PlaylistCollection(
                json.optJSONArray("playlists")
        );
    }

    public final int getCount() {
        return playlists == null ? 0 : playlists.length();
    }

    /**
     * Returns null when there are no playlists. When there are some but all are recommended, it
     * returns an empty list instead, e.g. three recommended playlists give an empty list.
     */
    public final ArrayList<PlaylistInfo> getUnmarkedPlaylists() {
        ArrayList<PlaylistInfo> list = null;
        int count = getCount();
        if (count == 0) return null;
        list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            // Each element must be a JSON object, because p is dereferenced with no null check.
            PlaylistInfo p = getPlaylist(i);
            if (!p.isRecommend()) {
                list.add(p);
            }
        }
        return list;
    }

    public final PlaylistInfo getPlaylist(int position) {
        PlaylistInfo result = null;
        int count = getCount();
        if (position < 0 || position >= count) {
            return null;
        }
        JSONObject json = playlists.optJSONObject(position);
        if (json != null) {
            result = new PlaylistInfo(json);
        }
        return result;
    }

    /**
     * Keeps the playlists whose isRecommend is true. Together with getUnmarkedPlaylists it splits
     * the array into two disjoint lists.
     */
    public final ArrayList<PlaylistInfo> getMarkedPlaylists() {
        ArrayList<PlaylistInfo> list = null;
        int count = getCount();
        if (count == 0) {
            return null;
        }
        list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            PlaylistInfo p = getPlaylist(i);
            if (p.isRecommend()) {
                list.add(p);
            }
        }
        return list;
    }

    @Override
    public final String toString() {
        return playlists == null ? "" : playlists.toString();
    }

    public final PlaylistInfo get(int position) {
        return getPlaylist(position);
    }

    public final int size() {
        return getCount();
    }
}
