/*
 * Wraps a JSON object for a media entry, with a type code fixed at construction; getItemId,
 * getName and toString branch on that code. The other readers fall back to -1, an empty string,
 * false or null when json or a key is absent. Setters write through putValue, which catches and
 * prints any exception, so an item whose json failed to parse takes writes without storing them.
 * The get and set methods near the end are other names for the readers and writers above them.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaItem {
    public JSONObject json = null;
    public final int type;

    /**
     * The default item gets type 1 and an empty object, so its toString falls to Object.toString
     * rather than to the JSON text.
     */
    public MediaItem() {
        this.type = 1;
        this.json = new JSONObject();
    }

    public MediaItem(JSONObject jsonObject, int n) {
        this.type = n;
        this.json = jsonObject;
    }

    /**
     * Parsed items get type 6; on a parse error json stays null and the stack trace is printed.
     */
    public MediaItem(String string) {
        this.type = 6;
        this.json = null;
        try {
            this.json = new JSONObject(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final int getItemId() {
        // Types 3 and 5 report -1 for a missing id; every other type reports 1, unlike
        // getIdOrMinusOne.
        switch (this.type) {
            case 3: 
            case 5: {
                if (this.json != null && !this.json.isNull("id")) {
                    return this.json.optInt("id");
                }
                return -1;
            }
            default: {
                if (this.json != null && !this.json.isNull("id")) {
                    return this.json.optInt("id");
                }
                return 1;
            }
        }
    }

    public final int getIdOrMinusOne() {
        if (this.json != null && !this.json.isNull("id")) {
            return this.json.optInt("id", -1);
        }
        return -1;
    }

    public final String getName() {
        // Types 3 and 5 return null for a missing name; other types return an empty string.
        switch (this.type) {
            case 3: 
            case 5: {
                if (this.json != null && !this.json.isNull("name")) {
                    return this.json.optString("name");
                }
                return null;
            }
            default: {
                if (this.json != null && !this.json.isNull("name")) {
                    return this.json.optString("name", "");
                }
                return "";
            }
        }
    }

    public final ChannelList getTvChannels() {
        // Returns null both when the key is missing and when its value is not an array.
        if (this.json != null && !this.json.isNull("tvChannels")) {
            JSONArray jsonArray = this.json.optJSONArray("tvChannels");
            if (jsonArray != null) {
                return new ChannelList(jsonArray);
            }
            return null;
        }
        return null;
    }

    public final String getMediaUri() {
        if (this.json != null && !this.json.isNull("mediaURI")) {
            return this.json.optString("mediaURI", "");
        }
        return "";
    }

    public final boolean isForceUpdate() {
        if (this.json != null && !this.json.isNull("isForceUpdate")) {
            return this.json.optBoolean("isForceUpdate");
        }
        return false;
    }

    public final void putValue(String string, Object object) {
        try {
            this.json.put(string, object);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void setTitle(String string) {
        this.putValue("title", string);
    }

    public final void setMediaId(String string) {
        this.putValue("mediaId", string);
    }

    public final void setArtist(String string) {
        this.putValue("artist", string);
    }

    public final void setMediaUri(String string) {
        this.putValue("mediaURI", string);
    }

    public final void setArtworkUri(String string) {
        this.putValue("artworkUri", string);
    }

    @Override
    public final String toString() {
        // Type 0 returns the JSON text directly and needs json to be non-null; types 3, 5, 6, 7
        // and 8 fall through to the null check; any other type, including the default type 1, uses
        // Object.toString.
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 0: {
                return this.json.toString();
            }
            case 3: 
            case 5: 
            case 6: 
            case 7: 
            case 8: 
        }
        if (this.json != null) {
            return this.json.toString();
        }
        return "";
    }

    public final int getId() {
        return getIdOrMinusOne();
    }

    public final ChannelList getChannelList() {
        return getTvChannels();
    }

    public final String getUrl() {
        return getMediaUri();
    }

    public final void put(String string, Object object) {
        putValue(string, object);
    }

    public final void setVideoUrl(String string) {
        setMediaUri(string);
    }

    public final void setVideoId(String string) {
        setMediaId(string);
    }

    public final void setSubtitle(String string) {
        setArtist(string);
    }

    public final void setImage(String string) {
        setArtworkUri(string);
    }

    public final void setUrl(String string) {
        setMediaUri(string);
    }
}
