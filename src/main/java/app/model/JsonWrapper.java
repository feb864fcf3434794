package app.model;

import org.json.JSONObject;

/**
 * Holds the object as given and has no accessors. Callers read json directly, and it may be null.
 */
public final class JsonWrapper {
    public JSONObject json = null;

    public JsonWrapper(JSONObject obj) {
        json = obj;
    }

}
