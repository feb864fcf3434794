/*
 * Wraps a user playlist JSON object with an id, name, image and episode count; the no-argument
 * form starts with an empty object. Missing values give -1 for the id, 0 for the count, and null
 * for the name and image. getPlaylistId is another name for getId.
 */
package app.model;

import org.json.JSONObject;

public final class CustomPlaylist {
    public JSONObject json;

    /**
     * Text that does not parse is printed and leaves json null.
     */
    public CustomPlaylist(String expr) {
        json = null;
        try {
            json = new JSONObject(expr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomPlaylist() {
        json = null;
        json = new JSONObject();
    }

    public CustomPlaylist(JSONObject obj) {
        json = obj;
    }

    public final int getEpisodeCount() {
        if (json == null) return 0;
        if (json.isNull("episodeCount")) return 0;
        return json.optInt("episodeCount");
    }

    public final int getId() {
        if (json == null) return -1;
        if (json.isNull("id")) return -1;
        return json.optInt("id");
    }

    public final String getImg() {
        if (json == null) return null;
        if (json.isNull("img")) return null;
        return json.optString("img");
    }

    public final String getName() {
        if (json == null) return null;
        if (json.isNull("name")) return null;
        return json.optString("name");
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    public final int getPlaylistId() {
        return getId();
    }
}
