/*
 * Holds a JSON array and renders it as text, giving an empty string when the array is null.
 */
package app.model;

import org.json.JSONArray;

public final class JsonArrayWrapper {

    public JSONArray array;

    public JsonArrayWrapper(JSONArray jsonArray) {
        this.array = jsonArray;
    }

    @Override
    public final String toString() {
        return this.array == null ? "" : this.array.toString();
    }
}
