/*
 * Reads a program episode's fields from a JSON object, with each getter returning an empty string,
 * -1, 0, 0.0 or false when json is null or the key is missing or JSON null. getDisplayName joins
 * the name, speaker and guest getters. updateLikeState writes the liked flag and like count back
 * into the same object that isLiked and getLikes read. The methods after the constructor are other
 * names for these getters and the writer.
 */
package app.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgramItem {
    public JSONObject json;

    public JSONArray tagList = null;
    public JSONArray scriptureList = null;

    /**
     * Joins the non-empty parts among program name, speaker and guest with a slash, in that order;
     * for name A, an empty speaker and guest C the result is A/C, and three empty parts give an
     * empty string.
     */
    public final String getDisplayName() {
        String name = this.getProgramName();
        String speaker = this.getSpeaker();
        String guest = this.getGuest();
        String displayName = "";
        if (!TextUtils.isEmpty(name)) {
            displayName = displayName + name;
        }
        if (!TextUtils.isEmpty(speaker)) {
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName + "/";
            }
            displayName = displayName + speaker;
        }
        if (!TextUtils.isEmpty(guest)) {
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName + "/";
            }
            displayName = displayName + guest;
        }
        return displayName;
    }

    public final int getId() {
        if (this.json != null && !this.json.isNull("id")) {
            // The -1 default also covers an id that optInt cannot read as a number.
            return this.json.optInt("id", -1);
        }
        return -1;
    }

    public final String getProgramName() {
        if (this.json != null && !this.json.isNull("programName")) {
            return this.json.optString("programName", "");
        }
        return "";
    }

    public final String getSpeaker() {
        if (this.json != null && !this.json.isNull("speaker")) {
            return this.json.optString("speaker", "");
        }
        return "";
    }

    public final String getGuest() {
        if (this.json != null && !this.json.isNull("guest")) {
            return this.json.optString("guest", "");
        }
        return "";
    }

    public final double getPlaytime() {
        if (this.json != null && !this.json.isNull("playtime")) {
            // playtime is read as a double, and is 0.0 when absent or not numeric.
            return this.json.optDouble("playtime", 0.0d);
        }
        return 0.0d;
    }

    public final String getFromDate() {
        if (this.json != null && !this.json.isNull("fromDate")) {
            return this.json.optString("fromDate", "");
        }
        return "";
    }

    public final String getDescription() {
        if (this.json != null && !this.json.isNull("description")) {
            return this.json.optString("description", "");
        }
        return "";
    }

    public final String getImgHorizontal() {
        if (this.json != null && !this.json.isNull("imgHorizontal")) {
            return this.json.optString("imgHorizontal", "");
        }
        return "";
    }

    public final String getEpisodeIdPms() {
        if (this.json != null && !this.json.isNull("episodeIdPms")) {
            return this.json.optString("episodeIdPms", "");
        }
        return "";
    }

    public final String getEpisodeNameVod() {
        if (this.json != null && !this.json.isNull("episodeNameVod")) {
            return this.json.optString("episodeNameVod", "");
        }
        return "";
    }

    public final int getLikes() {
        if (this.json != null && !this.json.isNull("likes")) {
            return this.json.optInt("likes", 0);
        }
        return 0;
    }

    public final boolean isLiked() {
        if (this.json != null && !this.json.isNull("liked")) {
            return this.json.optBoolean("liked", false);
        }
        return false;
    }

    /**
     * Each key is written in its own try block, so a failure writing liked still lets likes be
     * stored; if json is null, both writes fail and only print their stack traces.
     */
    public final void updateLikeState(boolean liked, int likes) {
        try {
            this.json.put("liked", Boolean.valueOf(liked));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            this.json.put("likes", Integer.valueOf(likes));
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final boolean isVodDisabled() {
        if (this.json != null && !this.json.isNull("vodDisabled")) {
            return this.json.optBoolean("vodDisabled", false);
        }
        return false;
    }

    /**
     * jsonObject must be non-null; tagList and scriptureList are null when their keys are missing
     * or not arrays.
     */
    public ProgramItem(JSONObject jsonObject) {
        this.json = jsonObject;
        this.tagList = jsonObject.optJSONArray("tagList");
        this.scriptureList = this.json.optJSONArray("scriptureList");
    }

    /**
     * isFavorite, getFavoriteCount and setFavorite use the liked and likes keys, and isRestricted
     * reads vodDisabled.
     */
    public final boolean isFavorite() {
        return isLiked();
    }

    public final int getFavoriteCount() {
        return getLikes();
    }

    public final void setFavorite(boolean liked, int likes) {
        updateLikeState(liked, likes);
    }

    public final boolean isRestricted() {
        return isVodDisabled();
    }

    /**
     * These aliases map onto differently named keys: getVideoId reads episodeIdPms, getTitle
     * episodeNameVod, getSubtitle programName, getDuration playtime, getImage imgHorizontal and
     * getCategory speaker.
     */
    public final String getVideoId() {
        return getEpisodeIdPms();
    }

    public final String getTitle() {
        return getEpisodeNameVod();
    }

    public final String getSubtitle() {
        return getProgramName();
    }

    public final double getDuration() {
        return getPlaytime();
    }

    public final String getImage() {
        return getImgHorizontal();
    }

    public final String getCategory() {
        return getSpeaker();
    }
}
