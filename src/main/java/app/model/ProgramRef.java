package app.model;

import org.json.JSONObject;

// Json Field Reference
public final class ProgramRef {

	// 속성정보 처리용 json
	public JSONObject json;

	public ProgramRef(JSONObject json) {
		super();

		this.json = json;
	}

	// API 필드: programId
	public final int getProgramId() {
		// An absent programId gives -1. The name falls back to "" rather than null.
		if ((this.json!=null) && !this.json.isNull("programId")) 
			return this.json.optInt("programId");
		return -1;
	}

	// API 필드: name
	public final String getName() {
		if ((this.json!=null) && !this.json.isNull("name")) 
			return this.json.optString("name", "");
		return "";
	}
}
