/*
 * Holds one episode's fields in a JSONObject, either built from separate values by the first
 * constructor or wrapped from an existing object by the second. Getters fall back to "" for
 * strings, -1 for the episode id and 0 for lengths and playtime when the json is null or the key
 * is missing or JSON null. putValue is the one write path, used by the constructor, setPlaying and
 * put, and it catches any exception from the underlying put. The methods at the end return the
 * same fields under other names.
 */
package app.model;

import org.json.JSONObject;

// 에피소드(회) 정보
public final class EpisodeInfo2 {

	// 속성정보 처리용 json
	public JSONObject json = null;

	/**
	 * Each argument is stored under the key its getter reads. A null string argument leaves its
	 * key absent, because org.json removes a key put with null, so that getter then returns "".
	 */
	public EpisodeInfo2(int episodeId, String episodeIdPms, String displayName, String imgUrlHorizontal, String speaker,
			String guest, String programName, String episodeLength, double playtime, int openingEpisodeLength) {
		super();

		this.json = new JSONObject();

		// 각 항목별 값 저장
		putValue("episodeId", episodeId);
		putValue("episodeIdPms", episodeIdPms);
		putValue("displayName", displayName);
		putValue("imgUrlHorizontal", imgUrlHorizontal);
		putValue("speaker", speaker);
		putValue("guest", guest);
		putValue("programName", programName);
		putValue("episodeLength", episodeLength);
		// A NaN or infinite playtime is rejected by org.json with an exception, which putValue
		// catches, so the key stays absent and getPlaytime returns 0.
		putValue("playtime", playtime);
		putValue("openingEpisodeLength", openingEpisodeLength);
	}

	/**
	 * Keeps the caller's object by reference, so putValue and setPlaying write into that same
	 * object.
	 */
	public EpisodeInfo2(JSONObject object) {
		super();

		this.json = object;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: displayName
	public final String getDisplayName() {
		if ((this.json!=null) && !this.json.isNull("displayName")) {
			return this.json.optString("displayName", "");
		}

		return "";
	}

	// API 필드: episodeId
	public final int getEpisodeId() {
		if ((this.json!=null) && !this.json.isNull("episodeId")) {
			// optInt also converts numeric strings, e.g. "12" gives 12, while a non-numeric value
			// gives -1.
			return this.json.optInt("episodeId", -1);
		}

		return -1;
	}

	// API 필드: episodeIdPms
	public final String getEpisodeIdPms() {
		if ((this.json!=null) && !this.json.isNull("episodeIdPms")) {
			return this.json.optString("episodeIdPms", "");
		}

		return "";
	}

	// API 필드: guest
	public final String getGuest() {
		if ((this.json!=null) && !this.json.isNull("guest")) {
			return this.json.optString("guest", "");
		}

		return "";
	}

	// API 필드: imgUrlHorizontal
	public final String getImageUrl() {
		if ((this.json!=null) && !this.json.isNull("imgUrlHorizontal")) {
			return this.json.optString("imgUrlHorizontal", "");
		}

		return "";
	}


	// API 필드: openingEpisodeLength
	public final int getOpeningEpisodeLength() {
		if ((this.json!=null) && !this.json.isNull("openingEpisodeLength")) {
			return this.json.optInt("openingEpisodeLength", 0);
		}

		return 0;
	}

	// API 필드: playtime
	public final double getPlaytime() {
		if ((this.json!=null) && !this.json.isNull("playtime")) {
			// The float 0.0f widens to the double 0.0.
			return this.json.optDouble("playtime", 0.0f);
		}

		return 0.0f;
	}

	// API 필드: programName
	public final String getProgramName() {
		if ((this.json!=null) && !this.json.isNull("programName")) {
			return this.json.optString("programName", "");
		}

		return "";
	}

	// API 필드: speaker
	public final String getSpeaker() {
		if ((this.json!=null) && !this.json.isNull("speaker")) {
			return this.json.optString("speaker", "");
		}

		return "";
	}

	// 설명: 속성 필드 추가 처리
	public final void putValue(String key, Object value) {
		try {
			// If json is null, put throws NullPointerException, which is caught and printed, so
			// the value is not stored.
			json.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 설명: 재생 정보 여부 반영
	public final void setPlaying(boolean playing) {
		// custom_playing is written only here; no getter in this class reads it, but it appears in
		// toString output.
		putValue("custom_playing", playing);
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}

	/**
	 * The aliases below reuse the getters above and so keep their fallbacks: the episode code and
	 * video id come from episodeIdPms, and the episode name, VOD name and title all come from
	 * displayName.
	 */
	public final String getEpisodeCode() {
		return getEpisodeIdPms();
	}

	public final String getEpisodeName() {
		return getDisplayName();
	}

	public final String getEpisodeNameVod() {
		return getDisplayName();
	}

	public final int getId() {
		return getEpisodeId();
	}

	// Names the player screen uses for the same fields.
	public final String getVideoId() {
		return getEpisodeIdPms();
	}

	public final int getOpeningLength() {
		return getOpeningEpisodeLength();
	}

	public final String getTitle() {
		return getDisplayName();
	}

	public final String getImage() {
		return getImageUrl();
	}

	public final void put(String key, Object value) {
		putValue(key, value);
	}
}
