/*
 * Holds a JSON array together with a fixed type code and provides appending, index lookup and
 * counts over that array. Every switch on type does the same thing in each branch, except in
 * toString, where codes 0 to 4 print the array and any other code falls back to Object.toString.
 * getGroup wraps an element as a ChannelGroup, and addItem appends a MediaItem's json.
 */
package app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 타입별 처리 어댑터
public final class TypedArray2 {

	public JSONArray items;

	// TypedArray 처리 방식 타입
	public final int type;

	// 기본 초기화 방식
	public TypedArray2() {
		super();

		this.type = 4;

		this.items = new JSONArray();
	}

	// array 기반 방식
	public TypedArray2(JSONArray array, int type) {
		// Keeps the array by reference; a null array makes the counts 0 but leaves items null for
		// addItem.
		this.type = type;

		this.items = array;
	}

	// string 기반 방식
	public TypedArray2(String json, int type) throws JSONException {
		this.type = type;

		switch (this.type) {
			default: {
				this.items = null;
				try {
					// A parse failure is caught and leaves items null, so size, length and
					// itemCount report 0 afterwards.
					this.items = new JSONArray(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} break;
	
			case 4: {
				this.items = null;
				try {
					this.items = new JSONArray(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} break;
		}
	}

	///////////////////////////////////

	public final void addItem(MediaItem mediaItem) {
		JSONObject object = null;

		// Both branches take mediaItem.json itself, so later changes to that item's json show up
		// in this array.
		switch (mediaItem.type) {
			default: {
				object = mediaItem.json;
			} break;
	
			case 1: {
				object = mediaItem.json;
			} break;
		}

		// items must be non-null here, or put throws NullPointerException.
		this.items.put(object);
	}

	///////////////////////////////////

	// 채널 그룹 데이터 정보
	public final ChannelGroup getGroup(int index) {
		// size() treats null items as 0, so getGroup returns null for every index in that case.
		int itemCount = this.size();
		if ((index<0) || (index>=itemCount)) {
			return null;
		}

		JSONObject item = items.optJSONObject(index);
		if (item == null) {
			return null;
		}

        ChannelGroup group = new ChannelGroup(item);

		return group;
	}

	public final int itemCount() {
		switch (this.type) {
			default: {
				return (this.items==null)?0:this.items.length();
			}
	
			case 2: {
				return (this.items==null)?0:this.items.length();
			}
		}
	}

	public final int length() {
		return (this.items==null)?0:this.items.length();
	}

	public final int size() {
		switch (this.type) {
			default: {
				return (this.items==null)?0:this.items.length();
			}
	
			case 4: {
				return (this.items==null)?0:this.items.length();
			}
		}
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		switch (this.type) {
			default: {
				// For a type outside 0 to 4, e.g. 7, this returns the class name and hash code
				// instead of the array text.
				return super.toString();
			}

			case 0: {
				return (this.items==null)?"":this.items.toString();
			}

			case 1: {
				return (this.items==null)?"":this.items.toString();
			}
	
			case 2: {
				return (this.items==null)?"":this.items.toString();
			}
	
			case 3: {
				return (this.items==null)?"":this.items.toString();
			}
	
			case 4: {
				return (this.items==null)?"":this.items.toString();
			}
		}
	}

	public final void add(MediaItem mediaItem) {
		addItem(mediaItem);
	}
}
