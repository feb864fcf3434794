/*
 * Keeps a most-recent-first list of at most five search keywords in records and saves it to
 * PreferenceCache after each change. addRecord moves a repeated keyword, or puts a new one, at the
 * front and renumbers ids from 2000 in list order.
 */
package app.config;

import app.model.ChannelEntry;
import app.model.TypedArray2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchRecordManager
{
    public static SearchRecordManager instance = null;

    // 取得 SearchRecordManager 單例物件，不存在時會自動 new 一個物件
    public  static SearchRecordManager getInstance()
    {
        if (instance == null)
        {
            instance = new SearchRecordManager();
        }
        return instance;
    }

    public TypedArray2 records = null;

    public final ChannelEntry addRecord(String keyword)
    {
        // When records is null, nothing is recorded and null is returned.
        if (records == null) return null;

        int foundIndex = -1;

        for (int i = 0; i < records.items.length(); ++i)
        {
            JSONObject json = records.items.optJSONObject(i);
            String name = json.optString("name");
            // Matching ignores case, and a found entry keeps its stored name rather than the new
            // keyword's spelling.
            if (name.compareToIgnoreCase(keyword) == 0)
            {
                foundIndex = i;
                break;
            }
        }

        ChannelEntry target = null;
        if (foundIndex >= 0)
        {
            target = new ChannelEntry((JSONObject) records.items.remove(foundIndex));
            target.setId("2000");
        }
        else
        {
            target = new ChannelEntry("2000", keyword, false);
        }

        JSONArray copy = new JSONArray();
        copy.put(target.json);
        for (int i = 0; i < records.items.length(); ++i)
        {
            JSONObject json = records.items.optJSONObject(i);
            String id = "";
            // Ids follow position: the target holds 2000 and each entry copied after it gets 2000
            // plus the count already in copy, e.g. [a, b] after addRecord("b") becomes b=2000,
            // a=2001.
            id += (copy.length() + 2000);
            try
            {
                json.put("id", id);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            copy.put(json);
        }
        // Only one entry is dropped, which keeps the list at five when it held five before a new
        // keyword was added.
        if (copy.length() > 5)
        {
            copy.remove(copy.length() - 1);
        }
        records.items = copy;

        if (PreferenceCache.hasInstance())
        {
            PreferenceCache.getInstance().putString(
                "SP_KEY_SEARCH_RECORD",
                records == null ? "" : records.toString()
            );
        }
        return target;
    }

    public SearchRecordManager()
    {
    }
}
