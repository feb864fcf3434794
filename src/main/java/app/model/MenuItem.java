package app.model;

import org.json.JSONObject;

// 설명: 메뉴 항목 값 저장용 아이템
public final class MenuItem {

	// 속성정보 처리용 json
	public JSONObject json = null;

	/**
	 * 지정 없이 객체 활용 부분
	 */
	public java.lang.Object tag = null;

	/**
	 * Title-only items use style 6 and row id 10. No id is set, so getId returns -1.
	 */
	public MenuItem(String title) {
		super();

		this.json = new JSONObject();

		////////////

		// 스타일 지정 처리
		this.setStyle(6);

		// row id 지정 처리
		this.setRowId(10);

		// 타이틀 지정 처리
		this.setName(title);
	}

	/**
	 * Uses the same style as the title constructor, but row id -1. The tag lives outside the JSON,
	 * so neither toString nor equals sees it.
	 */
	public MenuItem(String name, java.lang.Object tag) {
		super();

		this.json = new JSONObject();

		////////////

		// 스타일 지정 처리
		this.setStyle(6);

		// row id 지정 처리
		this.setRowId(-1);

		// 타이틀 지정 처리
		this.setName(name);

		// tag 지정 처리
		this.tag = tag;
	}

	public MenuItem(int styleId, int rowId, int id, String name) {
		super();

		this.json = new JSONObject();

		////////////

		this.setStyle(styleId);
		this.setRowId(rowId);
		this.setId(id);
		this.setName(name);
	}

	/**
	 * Icon items use style 5. The icon resource id is stored under icon_res, which has no getter
	 * here.
	 */
	public MenuItem(int id, String name, int icon_res) {
		super();

		this.json = new JSONObject();

		////////////

		// 스타일 지정 처리
		this.setStyle(5);

		// row id 를 -1로 지정 처리
		this.setRowId(-1);

		// 항목 id 지정 처리
		this.setId(id);

		// 항목 타이틀 값 지정 처리
		this.setName(name);

		// 항목 아이콘 설정 처리
		this.putValue("icon_res", icon_res);
	}

	///////////////////////////////////
	// 로컬 속성 연계 영역
	///////////////////////////////////

	// id
	public final int getId() {
		if ((this.json!=null) && !this.json.isNull("id")) {
			// Without a fallback, optInt returns 0 for a non-numeric id, while an absent id
			// returns -1.
			return this.json.optInt("id");
		}

		return -1;
	}

	// 명칭
	public final String getName() {
		if ((this.json!=null) && !this.json.isNull("name")) {
			return this.json.optString("name");
		}

		// Returns null rather than "" when the name is absent.
		return null;
	}

	// Row id
	public final int getRowId() {
		if ((this.json!=null) && !this.json.isNull("row_id")) {
			return this.json.optInt("row_id", -1);
		}

		return -1;
	}

	// 스타일
	public final int getStyle() {
		if ((this.json!=null) && !this.json.isNull("style")) {
			return this.json.optInt("style");
		}

		return -1;
	}

	// 설명: 속성 필드 추가 처리
	public final void putValue(String key, Object value) {
		try {
			json.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// id
	public final void setId(int id) {
		this.putValue("id", id);
	}

	// 명칭
	public final void setName(String name) {
		this.putValue("name", name);
	}

	// row id
	public final void setRowId(int rowId) {
		this.putValue("row_id", rowId);
	}

	// 스타일
	public final void setStyle(int style) {
		this.putValue("style", style);
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final boolean equals(java.lang.Object o) {
		// Equality compares only id and name. Style, row id, icon and tag are ignored.
		if (o == null) return false;

		MenuItem mItem = (MenuItem)o;

		boolean isSameId = (mItem.getId() == this.getId());
		boolean isSameName = (mItem.getName() == null) ? (this.getName() == null) : mItem.getName().equals(this.getName());

		return (isSameId && isSameName);
	}

	@Override
	public final String toString() {
		return json.toString();
	}

	public final int getSourceType() {
		return getStyle();
	}

	public final int getType() {
		return getRowId();
	}
}
