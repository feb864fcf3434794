/*
 * Reads episode fields from a JSON object, returning -1 or an empty string when json is null or a
 * key is missing or JSON null; the last three methods are other names for getId, getEpisodeIdPms
 * and getEpisodeNameVod.
 */
package app.model;

import org.json.JSONObject;

public final class EpisodeInfo {
    public JSONObject json;

    public final int getId() {
        if (this.json != null && !this.json.isNull("id")) {
            // The -1 default also covers an id that optInt cannot read as a number.
            return this.json.optInt("id", -1);
        }
        return -1;
    }

    public final String getProgramName() {
        if (this.json != null && !this.json.isNull("programName")) {
            return this.json.optString("programName", "");
        }
        return "";
    }

    public final String getEpisodeNameVod() {
        if (this.json != null && !this.json.isNull("episodeNameVod")) {
            return this.json.optString("episodeNameVod", "");
        }
        return "";
    }

    public final String getEpisodeIdPms() {
        if (this.json != null && !this.json.isNull("episodeIdPMS")) {
            return this.json.optString("episodeIdPMS", "");
        }
        return "";
    }

    public EpisodeInfo(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public final int getEpisodeId() {
        return getId();
    }

    public final String getEpisodeCode() {
        return getEpisodeIdPms();
    }

    public final String getEpisodeName() {
        return getEpisodeNameVod();
    }
}
