package app.model;

import org.json.JSONObject;

public final class NamedEntry {
    public JSONObject json;

    public NamedEntry(JSONObject obj) {
        json = obj;
    }

    /**
     * Returns "" both when the wrapper is empty and when name is missing or JSON null.
     */
    public final String getName() {
        if (json == null) return "";
        if (json.isNull("name")) return "";
        return json.optString("name", "");
    }
}
