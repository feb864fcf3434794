/*
 * Wraps a JSON array of feed entries and turns one element at a time into a FeedItem that shares
 * that element's object.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedItemList {

    public JSONArray items;

    public FeedItemList(JSONArray array) {
        super();

        this.items = array;
    }

    public final FeedItem getFeedItem(int index) {
        // items must be non-null here because length() is called on it. An out-of-range index or a
        // non-object element gives null.
        if ((index<0) || (index>=items.length())) {
            return null;
        }

        JSONObject object = items.optJSONObject(index);
        if (object == null) {
            return null;
        }

        FeedItem feedItem = new FeedItem(object);

        return feedItem;
    }

    @Override
    public final String toString() {
        return (items==null)?"":items.toString();
    }
}
