/*
 * Wraps an episode summary JSON object. Unlike Episode, its text getters fall back to an empty
 * string rather than null, and episodeId is read as a string. getTitle, getVideoId and getImage
 * return the same values as getName, getEpisodeId and getImg.
 */
package app.model;

import org.json.JSONObject;

public final class EpisodeSummary2 {
    public JSONObject json = null;

    public EpisodeSummary2(JSONObject episodeSummary) {
        json = episodeSummary;
    }

    /**
     * Read as a string, so a numeric episodeId comes back in its text form; for example, 42
     * becomes "42".
     */
    public final String getEpisodeId() {
        if (json == null) return "";
        if (json.isNull("episodeId")) return "";
        return json.optString("episodeId", "");
    }

    public final String getGuest() {
        if (json == null) return "";
        if (json.isNull("guest")) return "";
        return json.optString("guest", "");
    }

    public final int getId() {
        if (json == null) return -1;
        if (json.isNull("id")) return -1;
        return json.optInt("id", -1);
    }

    public final String getImg() {
        if (json == null) return "";
        if (json.isNull("img")) return "";
        return json.optString("img", "");
    }

    public final String getName() {
        if (json == null) return "";
        if (json.isNull("name")) return "";
        return json.optString("name", "");
    }

    public final double getPlaytime() {
        if (json == null) return 0.0;
        if (json.isNull("playtime")) return 0.0;
        return json.optDouble("playtime", 0.0);
    }

    public final String getProgramName() {
        if (json == null) return "";
        if (json.isNull("programName")) return "";
        return json.optString("programName", "");
    }

    public final String getSpeaker() {
        if (json == null) return "";
        if (json.isNull("speaker")) return "";
        return json.optString("speaker", "");
    }

    /**
     * Writes "custom_playing" into the wrapped object itself, so anything else holding the same
     * JSONObject sees the flag, and toString includes it. With a null json, the
     * NullPointerException is caught and printed.
     */
    public final void setCustomPlaying(boolean playing) {
        try {
            json.put("custom_playing", playing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    // Names the player screen uses for the same fields.
    public final String getTitle() {
        return getName();
    }

    public final String getVideoId() {
        return getEpisodeId();
    }

    public final String getImage() {
        return getImg();
    }
}
