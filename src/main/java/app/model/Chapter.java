/*
 * Holds a chapter as a JSON object, with the scripture's MediaItem json under
 * "JO_KEY_SCRIPTURE_INFO" and a chapter number under "JO_KEY_CHAPTER_ID". It can be parsed from
 * text or built from a MediaItem and an id. isWholeBook is true exactly when the chapter id reads
 * as 0.
 */
package app.model;

import org.json.JSONObject;

public final class Chapter {
    public JSONObject json = null;

    public Chapter(String expr) {
        try {
            json = new JSONObject(expr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the item's type, its json object is stored as it is; any exception while building
     * is caught and printed.
     */
    public Chapter(MediaItem scriptureInfo, int id) {
        JSONObject scriptureJson;
        try {
            json = new JSONObject();
            switch (scriptureInfo.type) {
                case 1:
                    scriptureJson = scriptureInfo.json;
                    break;
                default:
                    scriptureJson = scriptureInfo.json;
                    break;
            }
            json.put("JO_KEY_SCRIPTURE_INFO", scriptureJson);
            json.put("JO_KEY_CHAPTER_ID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getChapterId() {
        if (json == null) return 0;
        if (json.isNull("JO_KEY_CHAPTER_ID")) return 0;
        return json.optInt("JO_KEY_CHAPTER_ID");
    }

    /**
     * Builds a new MediaItem around the stored object, passing 7 as the second argument; returns
     * null when the key is absent or its value is not an object.
     */
    public final MediaItem getScriptureInfo() {
        MediaItem item = null;
        if (json == null) return null;
        if (json.isNull("JO_KEY_SCRIPTURE_INFO")) return null;
        JSONObject media = json.optJSONObject("JO_KEY_SCRIPTURE_INFO");
        if (media != null)
            item = new MediaItem(media, 7);
        return item;
    }

    /**
     * A missing key or an unparsed json also reads as 0, so such a chapter counts as a whole book
     * too.
     */
    public final boolean isChapterIdZero() {
        return (getChapterId() == 0);
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    public final MediaItem getScripture() {
        return getScriptureInfo();
    }

    public final boolean isWholeBook() {
        return isChapterIdZero();
    }
}
