/*
 * Wraps a JSON object and exposes its "blockList" array as a list of integers; toString gives the
 * raw JSON, or an empty string when nothing is wrapped.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockList {
    public JSONObject json = null;

    public BlockList(JSONObject obj) {
        json = obj;
    }

    /**
     * Returns null, never an empty list, when the object, the key or the array is missing, or when
     * the array is empty; entries that are not numbers become 0 through optInt.
     */
    public final ArrayList<Integer> getBlockList() {
        ArrayList<Integer> arrayList = null;
        if (json == null) return null;
        if (json.isNull("blockList")) return null;
        JSONArray jsonArray = json.optJSONArray("blockList");
        if (jsonArray == null) return null;
        if (jsonArray.length() == 0) return null;
        arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            int arriId = jsonArray.optInt(i);
            arrayList.add(arriId);
        }
        return arrayList;
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

}
