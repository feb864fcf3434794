/*
 * Reads an episode's fields from a wrapped JSON object. Each getter first checks for a null object
 * and then for an absent or JSON-null key. In those cases it returns -1 for the numeric id, 0.0
 * for playtime and null for text fields, so callers must handle null strings.
 */
package app.model;

import org.json.JSONObject;

public final class Episode {
    public JSONObject json;

    public Episode(JSONObject obj) {
        json = obj;
    }

    public final int getEpisodeId() {
        if (json == null) return -1;
        if (json.isNull("episodeId")) return -1;
        return (json.optInt("episodeId"));
    }

    /**
     * Kept apart from getEpisodeId: this value is read as a string, while episodeId is read as an
     * int.
     */
    public final String getEpisodeIdPms() {
        if (json == null) return null;
        if (json.isNull("episodeIdPms")) return null;
        return json.optString("episodeIdPms");
    }

    public final String getGuest() {
        if (json == null) return null;
        if (json.isNull("guest")) return null;
        return json.optString("guest");
    }

    public final String getImg() {
        if (json == null) return null;
        if (json.isNull("img")) return null;
        return json.optString("img");
    }

    public final String getLength() {
        if (json == null) return null;
        if (json.isNull("length")) return null;
        return json.optString("length");
    }

    public final String getName() {
        if (json == null) return null;
        if (json.isNull("name")) return null;
        return json.optString("name");
    }

    /**
     * optDouble also yields 0.0 when the value is present but is not a number.
     */
    public final double getPlaytime() {
        if (json == null) return 0.0;
        if (json.isNull("playtime")) return 0.0;
        return (json.optDouble("playtime", 0.0));
    }

    public final String getProgramName() {
        if (json == null) return null;
        if (json.isNull("programName")) return null;
        return json.optString("programName");
    }

    public final String getSpeaker() {
        if (json == null) return null;
        if (json.isNull("speaker")) return null;
        return json.optString("speaker");
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    /**
     * Same value as getEpisodeId, including -1 when the id is absent.
     */
    public final int getId() {
        return getEpisodeId();
    }

    // analytics text only
    public final String getProgramId() {
        return getProgramName();
    }
}
