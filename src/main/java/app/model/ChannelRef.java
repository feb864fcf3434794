/*
 * Wraps one entry of a category's channel list and reads its "channelId", returning -1 when the
 * object or the key is missing.
 */
package app.model;

import org.json.JSONObject;

public final class ChannelRef {
    public JSONObject json;

    public ChannelRef(JSONObject obj) {
        json = obj;
    }

    public final int getChannelId() {
        if (json == null) return -1;
        if (json.isNull("channelId")) return -1;
        return json.optInt("channelId");
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

}
