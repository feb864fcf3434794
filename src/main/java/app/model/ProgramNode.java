package app.model;

import org.json.JSONObject;

// 트리구조의 노드 데이터
public final class ProgramNode {

	// 속성정보 처리용 json
	public JSONObject json;

	public ProgramNode(JSONObject json) {
		super();

		this.json = json;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: episodeCount
	public final int getEpisodeCount() {
		if ((this.json!=null) && !this.json.isNull("episodeCount")) {
			return this.json.optInt("episodeCount", 0);
		}

		return 0;
	}

	// API 필드: name
	public final String getName() {
		if ((this.json!=null) && !this.json.isNull("name")) {
			return this.json.optString("name");
		}

		return "";
	}

	// API 필드: nodeId
	public final int getNodeId() {
		if ((this.json!=null) && !this.json.isNull("nodeId")) {
			// An absent nodeId reads as 0, not -1, so ProgramTree keeps such nodes even when they
			// have no episodes.
			return this.json.optInt("nodeId", 0);
		}

		return 0;
	}
}
