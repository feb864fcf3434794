/*
 * Read-only view over an episode JSON object. Each getter maps a null backing object, a missing
 * key or a JSON null to a fixed value: null for the strings and -1 for the id.
 */
package app.model;

import org.json.JSONObject;

public final class EpisodeInfo3 {
    public JSONObject json = null;

    public EpisodeInfo3() {
        try {
            json = new JSONObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public EpisodeInfo3(JSONObject json) {
        this.json = json;
    }

    public final String getDisplayName() {
        return json == null ||
                json.isNull("displayName") ? null : json.optString("displayName");
    }

    public final String getEpisodeIdPms() {
        return json == null ||
                json.isNull("episodeIdPms") ? null : json.optString("episodeIdPms");
    }

    /**
     * optInt yields 0 for a present but non-numeric id, so -1 appears only when the id is missing
     * or null.
     */
    public final int getId() {
        return json == null ||
                json.isNull("id") ? -1 : json.optInt("id");
    }

    public final String getProgramName() {
        return json == null ||
                json.isNull("programName")  ? null : json.optString("programName");
    }

    @Override
    public final String toString() {
        return json == null ? "" : json.toString();
    }

    public final int getEpisodeId() {
        return getId();
    }
}
