/*
 * Wraps a channel-group JSON object and reads its channelList, id and sort fields on every call,
 * so each getter reflects the current contents of the shared json reference. compareTo orders
 * groups by sort ascending, and a missing sort reads as -1, so sorting puts groups without sort
 * ahead of any with sort 0 or more.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 채널 그룹 데이터 정보
public final class ChannelGroup implements Comparable {

	// 속성정보 처리용 json
	public JSONObject json = null;

	public ChannelGroup(JSONObject json) {
		super();

		this.json = json;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: channelList
	public final ArrayList<ChannelRef> getChannels() {
		if ((json!=null) && !json.isNull("channelList")) {
			JSONArray list = json.optJSONArray("channelList");
			// A missing, non-array or empty channelList gives null rather than an empty list, so
			// callers must check for null.
			if ((list==null) || (list.length()==0)) {
				return null;
			}

			ArrayList<ChannelRef> channels = new ArrayList<>();
			for (int i=0; i<list.length(); ++i) {
				JSONObject object = list.optJSONObject(i);
				// Non-object entries are skipped, so the list can be shorter than the array.
				if (object == null) continue;
				channels.add(new ChannelRef(object));
			}

			return channels;
		}

		return null;
	}

	// API 필드: id
	public final int getId() {
		if ((json!=null) && !json.isNull("id")) {
			return json.optInt("id");
		}

		return -1;
	}

	// API 필드: sort
	public final int getSort() {
		if ((json!=null) && !json.isNull("sort")) {
			return json.optInt("sort");
		}

		return -1;
	}

	///////////////////////////////////
	// JSON 연계 영역
	///////////////////////////////////

	// 설명: sort 값 기준 비교
	@Override
	public final int compareTo(java.lang.Object o) {
		ChannelGroup mSrc = this;
		ChannelGroup mDst = (ChannelGroup)o;

		// Plain subtraction of sort values, e.g. sort 3 against sort 7 gives -4, so this group
		// sorts first.
		int v = mSrc.getSort() - mDst.getSort();
		return v;
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}
}
