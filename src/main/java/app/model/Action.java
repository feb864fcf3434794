/*
 * Wraps a JSON object holding an action's fields, plus an integer type code fixed at construction
 * that changes how getName and toString behave. Each reader checks json for null and the key for
 * an explicit JSON null first, so a failed parse or a missing key gives a default instead of an
 * exception. createPopularAction and isPopularAction both treat actionId 7 as the mark of a
 * popular action.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Action {
    public JSONObject json = null;
    public final int type;

    public Action() {
        this.type = 0;
        this.json = new JSONObject();
    }

    public Action(JSONObject jsonObject, int n) {
        this.type = n;
        this.json = jsonObject;
    }

    /**
     * If parsing fails, the stack trace is printed and json stays null, so every reader below
     * falls back to its default.
     */
    public Action(String string, int n) {
        this.type = n;
        this.json = null;
        try {
            this.json = new JSONObject(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static Action createPopularAction(String string) {
        Action action = new Action();
        // Each put has its own try, so a failure writing actionId still lets actionData be
        // written.
        try {
            action.json.put("actionId", Integer.valueOf(7));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            action.json.put("actionData", string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return action;
    }

    public final String getActionData() {
        if (this.json != null && !this.json.isNull("actionData")) {
            return this.json.optString("actionData");
        }
        return null;
    }

    public final String getName() {
        // Type 1 falls out of the switch and returns null when name is missing, while every other
        // type returns an empty string.
        switch (this.type) {
            default: {
                if (this.json != null && !this.json.isNull("name")) {
                    return this.json.optString("name", "");
                }
                return "";
            }
            case 1: 
        }
        if (this.json != null && !this.json.isNull("name")) {
            return this.json.optString("name");
        }
        return null;
    }

    public final ArrayList<ProgramRef> getPopularPrograms() {
        if (this.json != null && !this.json.isNull("popularPrograms")) {
            JSONArray jsonArray = this.json.optJSONArray("popularPrograms");
            // An empty array gives null, as a missing key does, but a non-empty array with no
            // object entries gives an empty list, because non-object entries are skipped.
            if (jsonArray != null && jsonArray.length() != 0) {
                ArrayList<ProgramRef> arrayList = new ArrayList<ProgramRef>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) continue;
                    arrayList.add(new ProgramRef(jsonObject));
                }
                return arrayList;
            }
            return null;
        }
        return null;
    }

    public final boolean isPopularAction() {
        // Starting at -1 means a missing actionId never matches 7; optInt gives 0 for a value it
        // cannot read as a number.
        int n = -1;
        if (this.json != null && !this.json.isNull("actionId")) {
            n = this.json.optInt("actionId");
        }
        if (n == 7) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        // Types 0, 1, 2, 4 and 5 fall through to the JSON text, or to an empty string when json is
        // null; any other type uses Object.toString.
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 0: 
            case 1: 
            case 2: 
            case 4: 
            case 5: 
        }
        if (this.json != null) {
            return this.json.toString();
        }
        return "";
    }

    /** The member's own channels in the login info ("customChannels"), null when it has none. */
    public final ChannelList getCustomChannels() {
        JSONArray channels = json == null ? null : json.optJSONArray("customChannels");
        return channels == null ? null : new ChannelList(channels);
    }
}
