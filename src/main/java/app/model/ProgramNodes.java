/*
 * Takes the "programNodes" array out of the given object when constructed; the field is null when
 * the key is absent, and obj must be non-null.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgramNodes {
    public JSONArray programNodes = null;

    public ProgramNodes(JSONObject obj) {
        programNodes = obj.optJSONArray("programNodes");
    }
}
