package app.model;

import org.json.JSONObject;

// feed item
public final class FeedItem {

	// 설명: feed json
	public JSONObject json;

	// 설명: 초기화 (json 객체를 복사하지 않고 참조만 전달)
	public FeedItem(JSONObject object) {
		super();

		this.json = object;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: channelId
	public final int getChannelId() {
		// The JSON is shared by reference, so changes made through json are visible to every
		// holder of the same object.
		if ((json!=null) && !json.isNull("channelId")) {
			// An absent or null channelId gives -1, while a present non-numeric value gives 0 from
			// optInt.
			return json.optInt("channelId");
		}

		return -1;
	}

	// API 필드: episodeId
	public final int getEpisodeId() {
		if ((json!=null) && !json.isNull("episodeId")) {
			return json.optInt("episodeId");
		}

		return -1;
	}

	// API 필드: img
	public final String getImage() {
		if ((json!=null) && !json.isNull("img")) {
			// A missing image returns null rather than "", so callers must check it before use.
			return json.optString("img");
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

	// API 필드: playlistId
	public final int getPlaylistId() {
		if ((json!=null) && !json.isNull("playlistId")) {
			return json.optInt("playlistId");
		}

		return -1;
	}

	// API 필드: type
	public final int getType() {
		if ((json!=null) && !json.isNull("type")) {
			return json.optInt("type");
		}

		return -1;
	}

	/**
	 * The type checks compare raw codes. An absent type reads as -1 and matches none of them.
	 */
	public final boolean isTypeOne() {
		return (getType() == 1);
	}

	public final boolean isTypeTwo() {
		return (getType() == 2);
	}

	public final boolean isTypeThree() {
		return (getType() == 3);
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}
}
