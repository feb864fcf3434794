/*
 * Wraps a playlist JSON object and caches its episodeList and nodeList arrays at construction.
 * getPlaylistItems returns items only when type is 1, then chooses the source by playlistType: 1
 * reads episodeList directly, 2 joins the episodeList of every node in nodeList in order, and any
 * other value gives null. getEpisodes and getStreamUrl return the same results as getPlaylistItems
 * and getYoutubeUrl.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 설명: 플레이리스트 정보
public final class Playlist2 {

	// 속성정보 처리용 json
	public JSONObject json;

	// episodeList
	public JSONArray episodes = null;

	// nodeList
	public JSONArray nodes = null;

	public Playlist2(JSONObject json) {
		super();

		// json must be non-null, since it is dereferenced right away. The two arrays are captured
		// once, so replacing those keys in json later does not change what getPlaylistItems reads.
		this.json = json;
		this.episodes = this.json.optJSONArray("episodeList");
		this.nodes = this.json.optJSONArray("nodeList");
		this.json.optJSONArray("extendList");
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: episodeList
	public final ArrayList<EpisodeSummary2> getPlaylistItems() {
		// The type check comes first, so a playlist with type 2 returns null whatever its
		// playlistType is.
		if (this.getType() != 1) return null;

		////////////

		boolean loaded = (this.json!=null) && !this.json.isNull("playlistType");
		int playlistType = loaded ? this.json.optInt("playlistType", -1) : -1;
		switch (playlistType) {
			default: {
				return null;
			}

			case 1: {
				// An absent or empty episodeList gives null, not an empty list.
				if ((this.episodes==null) || (this.episodes.length()==0)) {
					return null;
				}

				ArrayList<EpisodeSummary2> list = new ArrayList<>();
				for (int i=0; i<this.episodes.length(); ++i) {
					JSONObject object = this.episodes.optJSONObject(i);
					if (object == null) continue;
					list.add(new EpisodeSummary2(object));
				}

				return list;
			}

			case 2: {
				if ((this.nodes==null) || (this.nodes.length()==0)) {
					return null;
				}

				ArrayList<EpisodeSummary2> list = new ArrayList<>();
				for (int i=0; i<this.nodes.length(); ++i) {
					JSONObject object = this.nodes.optJSONObject(i);
					if (object == null) continue;

					// Example: nodes [{episodeList:[a,b]}, {}, {episodeList:[c]}] give [a, b, c];
					// the node without episodes adds nothing.
					JSONArray array = object.optJSONArray("episodeList");
					ArrayList<EpisodeSummary2> summary = null;
					if ((array==null) || (array.length()==0)) {
						summary = null;
					}
					else {
						summary = new ArrayList<>();
						for (int j=0; j<array.length(); ++j) {
							JSONObject b_object = array.optJSONObject(j);
							if (b_object == null) continue;
							summary.add(new EpisodeSummary2(b_object));
						}
					}

					if ((summary==null) || summary.isEmpty()) continue;
					list.addAll(summary);
				}

				// If nodeList has entries but none of them holds episodes, the result is an empty
				// list rather than null.
				return list;
			}
		}
	}

	// API 필드: id
	public final int getId() {
		if ((this.json!=null) && !this.json.isNull("id")) {
			return this.json.optInt("id", -1);
		}

		return -1;
	}

	// API 필드: name
	public final String getName() {
		if ((this.json!=null) && !this.json.isNull("name")) {
			return this.json.optString("name", "");
		}

		return "";
	}

	// API 필드: type
	public final int getType() {
		if ((this.json!=null) && !this.json.isNull("type")) {
			return this.json.optInt("type", -1);
		}

		return -1;
	}

	// API 필드: youtubeUrl
	public final String getYoutubeUrl() {
		if ((this.json!=null) && !this.json.isNull("youtubeUrl")) {
			return this.json.optString("youtubeUrl", "");
		}

		return "";
	}

	// Names the player screen uses for the same fields.
	public final ArrayList<EpisodeSummary2> getEpisodes() {
		return getPlaylistItems();
	}

	public final String getStreamUrl() {
		return getYoutubeUrl();
	}
}
