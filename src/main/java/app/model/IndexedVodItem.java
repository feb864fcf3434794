/*
 * A VodItem whose json also stores its position under "index", written into the passed object
 * itself.
 */
package app.model;

import org.json.JSONObject;

public final class IndexedVodItem extends VodItem {

    public IndexedVodItem(int index, JSONObject json) {
        super(json);

        try {
            json.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
