package app.model;

import org.json.JSONArray;
import org.json.JSONObject;

// 프로그램 카테고리 데이터 처리
public final class ProgramCategories {

	// programCategories Json 배열
	public JSONArray categories = null;

	public ProgramCategories(JSONObject json) {
		super();

		// json must be non-null. categories stays null if programCategories is missing or is not
		// an array.
		this.categories = json.optJSONArray("programCategories");
	}

}
