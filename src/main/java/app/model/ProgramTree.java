/*
 * Wraps a program-tree response, caching its parentList, nodeList and episodeList arrays at
 * construction along with a caller-supplied string kept as key. The index getters return null for
 * out-of-range indexes or non-object elements; parent entries become Action objects and episodes
 * become EpisodeSummary views. getNodes returns the node list with one kind of placeholder node
 * removed.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Program Tree
public final class ProgramTree {

	// 속성정보 처리용 json
	public JSONObject json;

	// parentList
	public JSONArray parents = null;

	// nodeList
	public JSONArray nodes = null;

	// episodeList
	public JSONArray episodes = null;

	public ProgramTree(JSONObject json, String u_size) {
		super();

		// json must be non-null because the arrays are read from it immediately.
		this.json = json;
		this.parents = this.json.optJSONArray("parentList");
		this.nodes = this.json.optJSONArray("nodeList");
		this.episodes = this.json.optJSONArray("episodeList");

		this.key = u_size;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	public int index = -1;

	// 생성 시 전달된 문자열 값
	public String key = null;

	// API 필드: episodeList
	public final EpisodeSummary getEpisode(int index) {
		// The count treats a null episodeList as 0, so every index is out of range and episodes is
		// never dereferenced while null.
		int itemCount = this.getEpisodeCount();
		if ((index<0) || (index>=itemCount)) {
			return null;
		}

		JSONObject object = episodes.optJSONObject(index);
		if (object == null) {
			return null;
		}

		EpisodeSummary episode = new EpisodeSummary(object);

		return episode;
	}

	// API 필드: episodeList
	public final int getEpisodeCount() {
		return (this.episodes==null)?0:this.episodes.length();
	}

	// API 필드: parentList
	public final Action getParent(int index) {
		int itemCount = this.getParentCount();
		if ((index<0) || (index>=itemCount)) {
			return null;
		}

		JSONObject object = parents.optJSONObject(index);
		if (object == null) {
			return null;
		}

        Action action = new Action(object, 3);

		return action;
	}

	// API 필드: parentList
	public final int getParentCount() {
		return (this.parents==null)?0:this.parents.length();
	}

	// API 필드: nodeList
	public final ArrayList<ProgramNode> getNodes() {
		// Always returns a list, never null; it is empty when nodeList is missing.
		ArrayList<ProgramNode> list = new ArrayList<>();

		////////////

		int itemCount = (this.nodes==null)?0:this.nodes.length();
		for (int i=0; i<itemCount; ++i) {
			ProgramNode node = null;
			int i_itemCount = (this.nodes==null)?0:this.nodes.length();
			if ((i>=0) && (i<i_itemCount)) {
				JSONObject object = nodes.optJSONObject(i);
				if (object != null) {
					node = new ProgramNode(object);
				}
			}

			////////////

			if (node == null) continue;

			// 설명: 특수 노드(nodeId==-1) 중, 에피소드가 없는 경우 예외 처리
			Boolean nullNode = (node.getNodeId() == -1);
			// Example: nodeId -1 with 0 episodes is skipped, nodeId -1 with 4 episodes is kept,
			// and a node with no nodeId reads as 0 and is kept even with 0 episodes.
			Boolean emptyNode = (node.getEpisodeCount() <= 0);
			if (nullNode && emptyNode) continue;

			list.add(node);
		}

		return list;
	}

	public final String getKey() {
		return key;
	}
}
