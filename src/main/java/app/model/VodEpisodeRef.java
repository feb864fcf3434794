/*
 * Reads one VOD episode's fields from a JSON object, either a new empty one or one passed in by
 * reference. String getters return null, not "", when a key is missing or JSON null, and the id
 * falls back to -1. The key is spelled episodeIdPMS, and because key lookup is case-sensitive,
 * this class and EpisodeInfo2, which reads episodeIdPms, do not see each other's field. The
 * aliases map episode id to id, title to episodeNameVod, series title to episodeIdPMS and category
 * to programName.
 */
package app.model;

import org.json.JSONObject;

// Json Field Reference
public final class VodEpisodeRef {

	// 속성정보 처리용 json
	public JSONObject json;

	public VodEpisodeRef() {
		super();

		this.json = null;
		try {
			this.json = new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public VodEpisodeRef(JSONObject json) {
		super();

		this.json = json;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: episodeIdPMS
	public final String getEpisodeIdPms() {
		if ((this.json!=null) && !this.json.isNull("episodeIdPMS")) {
			// optString turns non-string values into text, e.g. the number 123 gives "123".
			return this.json.optString("episodeIdPMS");
		}

		return null;
	}

	// API 필드: episodeNameVod
	public final String getEpisodeNameVod() {
		if ((this.json!=null) && !this.json.isNull("episodeNameVod")) {
			return this.json.optString("episodeNameVod");
		}

		return null;
	}

	// API 필드: id
	public final int getId() {
		if ((this.json!=null) && !this.json.isNull("id")) {
			return this.json.optInt("id");
		}

		return -1;
	}

	// API 필드: programName
	public final String getProgramName() {
		if ((this.json!=null) && !this.json.isNull("programName")) {
			return this.json.optString("programName");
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

	public final int getEpisodeId() {
		return getId();
	}

	public final String getTitle() {
		return getEpisodeNameVod();
	}

	// analytics text only
	public final String getSeriesTitle() {
		return getEpisodeIdPms();
	}

	// analytics text only
	public final String getCategory() {
		return getProgramName();
	}
}
