/*
 * Holds a JSON object and renders it as text; toString requires json to be non-null.
 */
package app.model;

import org.json.JSONObject;

public final class JsonObjectWrapper {

    public JSONObject json;

    public JsonObjectWrapper(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    @Override
    public final String toString() {
        return this.json.toString();
    }
}
