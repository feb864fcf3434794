package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageList {
    public JSONArray array;

    public MessageList() {
        array = new JSONArray();
    }

    /**
     * Returns null for a null array, an out-of-range index or a non-object entry. Each call
     * creates a new wrapper.
     */
    public final ChatMessage getMessage(int i) {
        ChatMessage msg = null;
        if (array == null) return msg;
        if (i < 0 || i >= array.length()) return msg;
        JSONObject rawMsg = array.optJSONObject(i);
        if (rawMsg == null) return null;
        msg = new ChatMessage(rawMsg);
        return msg;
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

}
