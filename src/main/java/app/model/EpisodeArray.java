/*
 * Wraps a JSON array of episodes and builds an Episode around an element when one is asked for.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeArray {
    public JSONArray array;

    public EpisodeArray(JSONArray list) {
        array = list;
    }

    public final int size() {
        if (array == null) return 0;
        return array.length();
    }

    /**
     * Returns null for an index outside 0..size-1 or for an element that is not a JSON object; a
     * null array has size 0, so every index then gives null.
     */
    public final Episode getEpisode(int i) {
        Episode episode = null;
        int size = size();
        if (i < 0 || i >= size) return episode;
        JSONObject rawEpisode = array.optJSONObject(i);
        if (rawEpisode == null) return episode;
        episode = new Episode(rawEpisode);
        return episode;
    }

    @Override
    public final String toString() {
        if (array == null) return "";
        return array.toString();
    }

}
