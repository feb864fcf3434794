/*
 * Reads one catalog entry's image, length, name, program name, speaker and sort from a wrapped
 * JSON object. It returns null for absent text fields and -1 for an absent sort, which is the
 * value EpisodeCatalog's comparator orders by.
 */
package app.model;

import org.json.JSONObject;

public final class EpisodeItem {
    public JSONObject json;

    public EpisodeItem(JSONObject obj) {
        json = obj;
    }

    public final String getImg() {
        if (json == null) return null;
        if (json.isNull("img")) return null;
        return json.optString("img");
    }

    /**
     * Length is read as text, not as a number.
     */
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

    public final String getProgramName() {
        if (json == null) return null;
        if (json.isNull("programName")) return null;
        return json.optString("programName");
    }

    /**
     * -1 marks a missing sort, which places the item ahead of every item with a non-negative sort.
     */
    public final int getSort() {
        if (json == null) return -1;
        if (json.isNull("sort")) return -1;
        return (json.optInt("sort"));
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

}
