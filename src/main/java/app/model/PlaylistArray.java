/*
 * Wraps a JSON array of playlist objects and builds a CustomPlaylist around an element when one is
 * asked for; getCount is another name for size.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaylistArray {
    public JSONArray array;

    public PlaylistArray(JSONArray list) {
        array = list;
    }

    /**
     * optJSONArray gives null when "customPlaylists" is absent or is not an array, which leaves a
     * list of size 0; obj itself must be non-null.
     */
    public static PlaylistArray fromCustomPlaylists(JSONObject obj) {
        return new PlaylistArray(obj.optJSONArray("customPlaylists"));
    }

    /**
     * Returns null for an index outside 0..size-1 or for an element that is not a JSON object.
     */
    public final CustomPlaylist getCustomPlaylist(int i) {
        CustomPlaylist playlist = null;
        int size = size();
        if (i < 0 || i >= size) return playlist;
        JSONObject rawObj = array.optJSONObject(i);
        if (rawObj == null) return playlist;
        playlist = new CustomPlaylist(rawObj);
        return playlist;
    }

    public final int size() {
        if (array == null) return 0;
        return array.length();
    }

    @Override
    public final String toString() {
        if (array == null) return "";
        return array.toString();
    }

    public final int getCount() {
        return size();
    }
}
