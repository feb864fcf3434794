/*
 * Wraps a JSON object that has an integer id and a name. A missing id reads as -1, a missing name
 * reads as null, and equality compares only the ids.
 */
package app.model;

import org.json.JSONObject;

public final class IdNamePair2 {
    public JSONObject json = null;

    public IdNamePair2() {
        try {
            json = new JSONObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public IdNamePair2(JSONObject json) {
        this.json = json;
    }

    public final int getId() {
        return json == null ||
                json.isNull("id") ? -1 : json.optInt("id");
    }

    public final String getName() {
        return json == null ||
                json.isNull("name") ? null : json.optString("name");
    }

    /**
     * Two pairs that both lack an id each read -1 and therefore compare equal.
     */
    @Override
    public final boolean equals(Object o) {
        return o != null &&
                o instanceof IdNamePair2 &&
                ((IdNamePair2) o).getId() == getId();
    }

    @Override
    public final String toString() {
        return json == null ? "" : json.toString();
    }
}
