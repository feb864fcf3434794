/*
 * Exposes a JSON array of episode objects by index and wraps each element in an EpisodeInfo3 only
 * when asked for it. The array is held by reference, so edits made through a returned wrapper
 * change the collection's own elements.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeCollection {
    public JSONArray episodes = null;

    public EpisodeCollection() {
        episodes = new JSONArray();
    }

    public EpisodeCollection(JSONArray json) {
        episodes = json;
    }

    /**
     * optJSONArray returns null when "episodes" is missing or is not an array, which leaves
     * episodes null; getCount then reports 0.
     */
    public static EpisodeCollection fromJson(JSONObject json) {
        return new EpisodeCollection(
                json.optJSONArray("episodes")
        );
    }

    public final int getCount() {
        return episodes == null ? 0 : episodes.length();
    }

    /**
     * Returns null both for an out-of-range position and for an element that is not a JSON object.
     */
    public final EpisodeInfo3 getEpisode(int position) {
        EpisodeInfo3 result = null;
        int count = getCount();
        if (position < 0 || position >= count) {
            return null;
        }
        JSONObject json = episodes.optJSONObject(position);
        if (json != null) {
            result = new EpisodeInfo3(json);
        }
        return result;
    }

    @Override
    public final String toString() {
        return episodes == null ? "" : episodes.toString();
    }

    public final int size() {
        return getCount();
    }
}
