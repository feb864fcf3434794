/*
 * Reads a channel's fields from a wrapped JSON object and returns a fallback instead of throwing
 * when the object or a key is absent: -1 for the id, an empty string for the name, and null for
 * the description and image.
 */
package app.model;

import org.json.JSONObject;

public final class Channel {
    public JSONObject json = null;

    public Channel(JSONObject obj) {
        json = obj;
    }

    public final String getDescription() {
        String desc = null;
        if (json == null) return null;
        if (json.isNull("description")) return null;
        desc = json.optString("description");
        return desc;
    }

    public final int getId() {
        if (json == null) return -1;
        if (json.isNull("id")) return -1;
        return json.optInt("id");
    }

    public final String getImg() {
        String img = null;
        if (json == null) return null;
        if (json.isNull("img")) return null;
        img = json.optString("img");
        return img;
    }

    public final String getName() {
        String name = "";
        if (json == null) return "";
        if (json.isNull("name")) return "";
        name = json.optString("name", "");
        return name;
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    /**
     * Same value as getImg, so callers using either name read the "img" field.
     */
    public final String getLogo() {
        return getImg();
    }
}
