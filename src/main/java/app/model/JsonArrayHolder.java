package app.model;

import org.json.JSONArray;

// json 배열 처리 시 사용
public final class JsonArrayHolder {

	// json 배열
	public JSONArray array = null;

	public JsonArrayHolder() {
		super();

		array = new JSONArray();
	}

	/**
	 * Keeps the given array by reference. Unlike the no-argument form, the array may be null here.
	 */
	public JsonArrayHolder(JSONArray array) {
		super();

		this.array = array;
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (array==null)?"":array.toString();
	}
}
