/*
 * Wraps a JSON array and reports size 0 and an empty string when the array is null; length is
 * another name for size.
 */
package app.model;

import org.json.JSONArray;

public final class RawArray {
    public JSONArray array;

    public RawArray(JSONArray list) {
        array = list;
    }

    public final int size() {
        if (array == null) return 0;
        return array.length();
    }


    @Override
    public final String toString() {
        if (array == null) return "";
        return array.toString();
    }

    public final int length() {
        return size();
    }
}
