/*
 * Parses or wraps a channel guide JSON object that holds a "channelCategories" array and a flat
 * "channels" array. Categories name their channels only by reference, through ChannelRef ids.
 * Lookups therefore walk the categories from getChannelCategories and then resolve each id against
 * the channels array with ChannelList.findById. Missing sections yield null rather than an
 * exception.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelGuide {
    public JSONObject json = null;

    /**
     * If the text does not parse, the stack trace is printed and json stays null, so every getter
     * then returns null or an empty string.
     */
    public ChannelGuide(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ChannelGuide(JSONObject obj) {
        json = obj;
    }

    /**
     * Collects every category whose references include the channel id, sorts them by the natural
     * ordering of ChannelGroup and returns the first. Returns null when there are no categories or
     * no match; categories whose channel list is null are skipped.
     */
    public final ChannelGroup findCategoryWithChannel(int targetChannelId) {
        TypedArray2 categoryArray = getChannelCategories();
        if (categoryArray == null) return null;
        int size = categoryArray.size();
        if (size == 0) return null;
        ArrayList<ChannelGroup> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChannelGroup category = categoryArray.getGroup(i);
            boolean bFound = false;
            ArrayList<ChannelRef> channels = category.getChannels();
            if (channels == null) continue;
            for (ChannelRef channel : channels) {
                if (channel.getChannelId() == targetChannelId) {
                    bFound = true;
                    break;
                }
            }
            if (bFound) {
                list.add(category);
            }
        }
        Collections.sort(list);
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    /**
     * Builds a new ChannelList of full Channel objects for the category with the given id. Each
     * reference is found by a linear scan of the "channels" array, which is rewrapped for every
     * reference, and ids that are not found are dropped. If no category matches, the result is an
     * empty list, not null.
     */
    public final ChannelList getChannelsInCategory(int categoryId) {
        TypedArray2 categoryArray = getChannelCategories();
        if (categoryArray == null) return null;
        int size = categoryArray.size();
        if (size == 0) return null;
        ChannelList list = new ChannelList();
        for (int i = 0; i < size; i++) {
            ChannelGroup category = categoryArray.getGroup(i);
            if (category.getId() != categoryId) continue;
            ArrayList<ChannelRef> array = category.getChannels();
            if (array == null) continue;
            for (ChannelRef channelRef : array) {
                int refId = channelRef.getChannelId();
                Channel ch = null;
                if (json != null && !json.isNull("channels")) {
                    JSONArray jsonArray = json.optJSONArray("channels");
                    ChannelList channelList = null;
                    if (jsonArray != null)
                        channelList = new ChannelList(jsonArray);
                    ch = null;
                    // Without a channels array this reference is skipped rather than added as
                    // null.
                    if (channelList == null) continue;
                    ch = channelList.findById(refId);
                }
                if (ch == null) continue;
                list.add(ch);
            }
        }
        return list;
    }

    public final TypedArray2 getChannelCategories() {
        if (json == null) return null;
        if (json.isNull("channelCategories")) return null;
        JSONArray categories = json.optJSONArray("channelCategories");
        if (categories == null) return null;
        return new TypedArray2(categories, 0);
    }

    public final ChannelList getChannels() {
        ChannelList channels = null;
        if (json == null) return null;
        if (json.isNull("channels")) return null;
        JSONArray array = json.optJSONArray("channels");
        if (array == null) return channels;
        channels = new ChannelList(array);
        return channels;
    }

    @Override
    public final String toString() {
        if (json == null) return "";
        return json.toString();
    }

    /**
     * Orders ChannelGroup values by ascending getSort, so sort 2 comes before sort 5, and equal
     * sorts compare as 0; arguments that are not ChannelGroup throw ClassCastException.
     */
    public static final class CategoryIdComparator implements Comparator<Object> {
        @Override
        public final int compare(Object lhs, Object rhs) {
            ChannelGroup group1 = (ChannelGroup) lhs;
            ChannelGroup group2 = (ChannelGroup) rhs;
            int sort1 = group1.getSort();
            int sort2 = group2.getSort();
            if (sort1 < sort2) return -1;
            if (sort1 == sort2) return 0;
            return 1;
        }
    }

}
