/*
 * Builds and reads the JSON payload for a playback record. Which constructor is used decides which
 * fields exist and the signalType. Type 1 carries episode metadata, a caller-chosen type carries
 * date, time and start position, and type 3 carries nothing else. Getters fill in defaults for the
 * keys a given constructor did not write.
 */
package app.model;

import org.json.JSONObject;

public final class EpisodeRecord {
    public JSONObject json = null;

    public EpisodeRecord(int episodeId, int openingEpisodeLength, double playTime, String episodeName, String programName, String guest, String speaker)
    {
        json = new JSONObject();
        putValue("episodeId", episodeId);
        // signalType is fixed at 1 whatever the other arguments are.
        putValue("signalType", 1);
        putValue("openingEpisodeLength", openingEpisodeLength);
        putValue("playtime", playTime);
        putValue("episodeName", episodeName);
        putValue("programName", programName);
        putValue("guest", guest);
        // This key is written as "Speaker" with a capital S, so readers must use that exact
        // spelling.
        putValue("Speaker", speaker);
    }

    public EpisodeRecord(int episodeId, int openingEpisodeLength, double playTime, boolean isPaidUser, String episodeName, String programName, String guest, String speaker)
    {
        json = new JSONObject();
        putValue("episodeId", episodeId);
        putValue("signalType", 1);
        putValue("openingEpisodeLength", openingEpisodeLength);
        putValue("playtime", playTime);
        // The isPaidUser argument is stored under the key "vodDisabled".
        putValue("vodDisabled", isPaidUser);
        putValue("episodeName", episodeName);
        putValue("programName", programName);
        putValue("guest", guest);
        putValue("Speaker", speaker);
    }

    /**
     * Writes no episodeId or opening length, so on such a record getEpisodeId returns -1 and
     * getOpeningLengthMs returns 0.
     */
    public EpisodeRecord(int signalType, String playingDate, String hhmm, long startPositionMs, String fullStart)
    {
        json = new JSONObject();

        setSignalType(signalType);
        putValue("playingDate", playingDate);
        putValue("hhmm", hhmm);
        putValue("startPositionMs", startPositionMs);
        putValue("fullStart", fullStart);
    }

    public EpisodeRecord() {
        json = new JSONObject();

        // Only the type is set, so every getter returns its default on this record.
        setSignalType(3);
    }

    public EpisodeRecord(JSONObject json) {
        this.json = json;
    }

    public final int getEpisodeId() {
        return json == null ||
                json.isNull("episodeId") ? -1 : json.optInt("episodeId");
    }

    /**
     * A missing or null name reads as the empty string, unlike EpisodeInfo3, which returns null.
     */
    public final String getEpisodeName() {
        return json == null ||
                json.isNull("episodeName") ? "" : json.optString("episodeName", "");
    }

    /**
     * The stored value is multiplied by 1000, so a stored 90 becomes 90000, and a missing value
     * becomes 0.
     */
    public final int getOpeningLengthMs() {
        return 1000 * (json == null ||
                json.isNull("openingEpisodeLength") ? 0 : json.optInt("openingEpisodeLength"));
    }

    public final String getProgramName() {
        return json == null ||
                json.isNull("programName") ? "" : json.optString("programName", "");
    }

    public final long getStartPositionMs() {
        return json == null ||
                json.isNull("startPositionMs") ? 0 : json.optLong("startPositionMs", 0);
    }

    /**
     * org.json removes the key when val is null, so a null episodeName leaves "episodeName"
     * absent. It throws for a NaN or infinite double, so a NaN playTime is printed and "playtime"
     * is not stored.
     */
    public final void putValue(String key, Object val) {
        try {
            json.put(key, val);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setSignalType(int val) {
        putValue("signalType", val);
    }

    @Override
    public final String toString() {
        return json == null ? "" : json.toString();
    }

    // Names the player screen uses for the same fields.
    public final int getId() {
        return getEpisodeId();
    }

    public final int getOpeningLength() {
        return getOpeningLengthMs();
    }

    public final long getStartPosition() {
        return getStartPositionMs();
    }

    public final String getTitle() {
        return getEpisodeName();
    }

    public final void put(String key, Object val) {
        putValue(key, val);
    }
}
