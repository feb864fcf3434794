/*
 * Base wrapper for a VOD JSON object, left non-final so IndexedVodItem can extend it. Its getters
 * read episodeNameVod and name and return null when the key is missing or JSON null.
 */
package app.model;

public class VodItem {

	public org.json.JSONObject json;

	/**
	 * The default object is empty, so both getters return null until fields are added.
	 */
	public VodItem() {
		super();

		json = null;
		try {
			json = new org.json.JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the caller's object by reference, so the subclass's "index" write lands in that
	 * object.
	 */
	public VodItem(org.json.JSONObject json) {
		super();

		this.json = json;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: episodeNameVod
	public final String getEpisodeNameVod() {
		if ((json!=null) && !json.isNull("episodeNameVod")) {
			return json.optString("episodeNameVod");
		}

		return null;
	}

	// API 필드: name
	public final String getName() {
		if ((json!=null) && !json.isNull("name")) {
			return json.optString("name");
		}

		return null;
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}
}
