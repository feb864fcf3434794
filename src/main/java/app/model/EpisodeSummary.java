package app.model;

import org.json.JSONObject;

// 설명: 에피소드 요약 정보
public final class EpisodeSummary {

	// 속성정보 처리용 json
	public JSONObject json;

	// 설명: 초기화 (json 객체를 복사하지 않고 참조만 전달)
	public EpisodeSummary(JSONObject json) {
		super();

		this.json = json;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: displayName
	public final String getDisplayName() {
		// String getters return "" when a field is absent, and getId returns -1, so callers never
		// receive null here.
		if ((this.json!=null) && !this.json.isNull("displayName")) {
			return this.json.optString("displayName", "");
		}

		return "";
	}

	// API 필드: id
	public final int getId() {
		if ((this.json!=null) && !this.json.isNull("id")) {
			// An absent or non-numeric id reads as -1.
			return this.json.optInt("id", -1);
		}

		return -1;
	}

	// API 필드: programName
	public final String getProgramName() {
		if ((this.json!=null) && !this.json.isNull("programName")) {
			return this.json.optString("programName", "");
		}

		return "";
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}
}
