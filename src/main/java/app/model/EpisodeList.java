/*
 * Exposes the episodes array of a JSON object as indexed EpisodeInfo wrappers, with each
 * getEpisode call making a new wrapper; size and get are other names for the count and the lookup.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeList {
    public JSONArray episodes = null;

    public EpisodeList(JSONObject jsonObject) {
        // jsonObject must be non-null; a missing or non-array episodes key leaves the list empty,
        // with a count of 0.
        this.episodes = jsonObject.optJSONArray("episodes");
    }

    public final int getEpisodeCount() {
        return this.episodes == null ? 0 : this.episodes.length();
    }

    public final EpisodeInfo getEpisode(int n) {
        JSONObject jsonObject;
        if (this.episodes != null && n >= 0 && n < this.episodes.length() && (jsonObject = this.episodes.optJSONObject(n)) != null) {
            return new EpisodeInfo(jsonObject);
        }
        return null;
    }

    public final int size() {
        return getEpisodeCount();
    }

    public final EpisodeInfo get(int n) {
        return getEpisode(n);
    }
}
