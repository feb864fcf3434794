package app.model;

import org.json.JSONObject;

public final class IdNamePair {
    public JSONObject json;

    public IdNamePair(JSONObject obj) {
        json = obj;
    }

    public final int getId() {
        if (json == null) return -1;
        if (json.isNull("id")) return -1;
        return json.optInt("id");
    }

    /**
     * Unlike getId, a missing or null name gives null rather than a default, so callers must check
     * for null.
     */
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

}
