/*
 * Parses a catalog whose "episodeList" array holds episode objects, and gives indexed access to
 * them as EpisodeItem along with their count. A nested comparator orders the items by their sort
 * field.
 */
package app.model;

import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodeCatalog {
    public JSONObject json = null;

    /**
     * Text that does not parse is printed and leaves json null; size then returns 0 and getEpisode
     * returns null.
     */
    public EpisodeCatalog(String expr) {
        try {
            json = new JSONObject(expr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing for a missing or empty list, a position outside
     * 0..length-1, or an element that is not an object; for example, position 3 in a three-item
     * list gives null.
     */
    public final EpisodeItem getEpisode(int targetPos) {
        EpisodeItem episode = null;
        if (json == null) return null;
        if (json.isNull("episodeList")) return null;
        JSONArray jsonArray = json.optJSONArray("episodeList");
        if (jsonArray == null) return null;
        if (jsonArray.length() == 0) return null;
        if (targetPos >= jsonArray.length()) return null;
        if (targetPos < 0) return null;
        JSONObject episodeObj = jsonArray.optJSONObject(targetPos);
        if (episodeObj == null) return null;
        episode = new EpisodeItem(episodeObj);
        return episode;
    }

    public final int size() {
        if (json == null) return 0;
        if (json.isNull("episodeList")) return 0;
        JSONArray jsonArray = json.optJSONArray("episodeList");
        if (jsonArray == null) return 0;
        return jsonArray.length();
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    /**
     * Orders EpisodeItem values by ascending getSort, and items without a sort read as -1, so they
     * come first. Because it is an inner class, creating one needs a catalog instance.
     */
    public final class EpisodeSortComparator implements Comparator<Object> {
        @Override
        public final int compare(Object lhs, Object rhs) {
            EpisodeItem item1 = (EpisodeItem) lhs;
            EpisodeItem item2 = (EpisodeItem) rhs;
            int sort1 = item1.getSort();
            int sort2 = item2.getSort();
            if (sort1 < sort2) return -1;
            if (sort1 == sort2) return 0;
            return 1;
        }
    }

}
