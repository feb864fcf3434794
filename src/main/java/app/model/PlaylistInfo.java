/*
 * Reads a playlist's display name, id, type and recommend flag from a wrapped JSON object; the
 * no-argument form starts with an empty object. getId, getTitle and getType return the same values
 * as getPlaylistId, getDisplayName and getPlaylistType.
 */
package app.model;

import org.json.JSONObject;

public final class PlaylistInfo {
    public JSONObject json;

    public PlaylistInfo() {
        json = null;
        try {
            json = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PlaylistInfo(JSONObject obj) {
        json = obj;
    }

    /**
     * Reads the "diplayName" key and returns null when the object or the key is missing.
     */
    public final String getDisplayName() {
        if (json == null) return null;
        if (json.isNull("diplayName")) return null;
        return json.optString("diplayName");
    }

    public final int getPlaylistId() {
        if (json == null) return -1;
        if (json.isNull("playlistId")) return -1;
        return json.optInt("playlistId");
    }

    public final int getPlaylistType() {
        if (json == null) return -1;
        if (json.isNull("playlistType")) return -1;
        return json.optInt("playlistType");
    }

    /**
     * Returns false when the object or the key is missing; optBoolean also accepts the strings
     * "true" and "false".
     */
    public final boolean isRecommend() {
        if (json == null) return false;
        if (json.isNull("recommend")) return false;
        return json.optBoolean("recommend");
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    public final int getId() {
        return getPlaylistId();
    }

    public final String getTitle() {
        return getDisplayName();
    }

    public final int getType() {
        return getPlaylistType();
    }
}
