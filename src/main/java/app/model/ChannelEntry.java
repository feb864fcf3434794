/*
 * Wraps a JSONObject that holds a channel's id, name and selected flag. Every getter and setter
 * reads or writes that one public json field. Writes made through putValue therefore show up in
 * toString and in what getId and equals see.
 */
package app.model;

import org.json.JSONObject;

import app.util.NumberUtils;

public final class ChannelEntry {
    public JSONObject json = null;

    public ChannelEntry(String id, String name, boolean selected) {
        json = new JSONObject();
        setId(id);
        putValue("name", name);
        setSelected(selected);
    }

    /**
     * If str does not parse, the exception is printed and json stays null.
     */
    public ChannelEntry(String str) {
        try {
            json = new JSONObject(str);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ChannelEntry(JSONObject json) {
        this.json = json;
    }

    public final String getId() {
        return json.optString("id");
    }

    /**
     * The id is stored as a string, so it is converted to an int here before it can be compared
     * numerically.
     */
    public final int getNumericId() { return NumberUtils.parseIntSafe(json.optString("id")); }

    public final String getName() {
        return json.optString("name");
    }

    public final void putValue(String key, Object val) {
        try {
            json.put(key, val);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setId(String val) {
        putValue("id", val);
    }

    /**
     * Equality looks only at the numeric ids. Name and selected flag are ignored, so two entries
     * with the same id but different names are equal.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o == null) return result;
        ChannelEntry c = (ChannelEntry)o;
        return c.getNumericId() == getNumericId();
    }

    public final void setSelected(boolean val) {
        putValue("selected", val);
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
