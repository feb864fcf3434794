/*
 * Keeps channels in a JSON array and builds a Channel wrapper around an element each time one is
 * asked for; get, getCount and findChannel are other names for getChannel, size and findById.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelList {
    public JSONArray array = null;

    /**
     * Appends the channel's json object; this needs a non-null array, which the no-argument
     * constructor provides.
     */
    public final void add(Channel ch) {
        array.put(ch.json);
    }

    public ChannelList() {
        array = new JSONArray();
    }

    public ChannelList(JSONArray list) {
        array = list;
    }

    /**
     * Scans linearly and returns the first channel whose id equals targetId, or null when none
     * matches or the list is empty.
     */
    public final Channel findById(int targetId) {
        int size = size();
        if (size <= 0) return null;
        for (int i = 0; i < size; i++) {
            Channel ch = getChannel(i);
            if (ch.getId() == targetId) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Returns null for an index outside 0..size-1 or for an element that is not a JSON object.
     */
    public final Channel getChannel(int i) {
        Channel ch = null;
        int size = size();
        if (i < 0 || i >= size) return ch;
        JSONObject rawObj = array.optJSONObject(i);
        if (rawObj == null) return ch;
        ch = new Channel(rawObj);
        return ch;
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

    public final Channel get(int i) {
        return getChannel(i);
    }

    public final int getCount() {
        return size();
    }

    public final Channel findChannel(int targetId) {
        return findById(targetId);
    }
}
