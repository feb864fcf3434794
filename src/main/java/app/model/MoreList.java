/*
 * Wraps the array found under "more" in a response and hands out its elements one at a time as
 * VodEpisodeRef views. parse and fromJson build the list. size treats a null array as empty, so
 * getItem then returns null for every index.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

// Json Field Reference
public final class MoreList {

	// 원본 json
	public JSONArray items;

	public MoreList() {
		super();

		items = null;
		items = new JSONArray();
	}

	public MoreList(JSONArray items) {
		super();

		this.items = items;
	}

	public static MoreList parse(JSONObject json) {
		// A missing or non-array "more" gives a MoreList with null items and size 0.
		JSONArray list = json.optJSONArray("more");
		MoreList yearList = new MoreList(list);

		return yearList;
	}

	///////////////////////////////////
	// API 연계
	///////////////////////////////////

	public final int size() {
		return (this.items==null)?0:this.items.length();
	}

	// VodEpisodeRef
	public final VodEpisodeRef getItem(int index) {
		int itemCount = this.size();
		if ((index<0) || (index>=itemCount)) {
			return null;
		}

		// An element that is not an object gives null even when the index is in range.
		JSONObject original = items.optJSONObject(index);
		if (original == null) {
			return null;
		}

		VodEpisodeRef item = new VodEpisodeRef(original);

		return item;
	}

	@Override
	public final String toString() {
		return (items==null)?"":items.toString();
	}

	public static MoreList fromJson(JSONObject json) {
		return parse(json);
	}
}
