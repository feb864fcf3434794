package app.model;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONObject;

import app.common.AppLog;

/**
 * Wraps one lookback entry's JSON. Every getter reads the live object, so later changes to json
 * show up in all getters.
 */
public final class LookbackItem {

	// 속성정보 처리용 json
	public JSONObject json = null;

	/**
	 * Invalid JSON text is only printed and leaves json null. Every getter then returns its
	 * default: "", false or 0.
	 */
	public LookbackItem(String jsonString) {
		super();

		this.json = null;
		try {
			this.json = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LookbackItem(JSONObject object) {
		super();

		this.json = object;
	}

	///////////////////////////////////
	// API 연계 영역
	///////////////////////////////////

	// API 필드: canLookback
	public final boolean canLookback() {
		// isNull is true both for a missing key and for a JSON null, so either case reads as
		// false.
		if ((this.json!=null) && !this.json.isNull("canLookback")) {
			return this.json.optBoolean("canLookback", false);
		}

		return false;
	}

	// API 필드: end
	public final String getEnd() {
		if ((this.json!=null) && !this.json.isNull("end")) {
			return this.json.optString("end", "");
		}

		return "";
	}

	// API 필드: episodeId
	public final String getEpisodeId() {
		if ((this.json!=null) && !this.json.isNull("episodeId")) {
			return this.json.optString("episodeId", "");
		}

		return "";
	}

	// API 필드: episodeName
	public final String getEpisodeName() {
		if ((this.json!=null) && !this.json.isNull("episodeName")) {
			return this.json.optString("episodeName", "");
		}

		return "";
	}

	// API 필드: fullStart
	public final String getFullStart() {
		if ((this.json!=null) && !this.json.isNull("fullStart")) {
			return this.json.optString("fullStart", "");
		}

		return "";
	}

	// start 값에서 파생한 값 (start 가 비어 있으면 "")
	public final String getStartDay() {
		String mStart = this.getStart();
		// An empty start skips the derivation and yields "".
		if (!TextUtils.isEmpty(mStart)) {
			return AppLog.substring(mStart, 5, 6);
		}
		
		return "";
	}

	// API 필드: programName
	public final String getProgramName() {
		if ((this.json!=null) && !this.json.isNull("programName")) {
			return this.json.optString("programName", "");
		}

		return "";
	}

	// API 필드: start
	public final String getStart() {
		if ((this.json!=null) && !this.json.isNull("start")) {
			return this.json.optString("start", "");
		}

		return "";
	}

	// start 시각과 기준 시각의 차이(ms), 음수가 되면 0
	public final long getOffsetMillis() {
		String mStart = this.getStart();

		Calendar calItem = AppLog.parseCalendar(mStart, 5);
		Calendar calDay = AppLog.parseCalendar(this.getStartDay(), 16);
		
		// A start earlier than the derived reference calendar is clamped to 0 instead of giving a
		// negative offset.
		if (calItem.compareTo(calDay) < 0) return 0;

		long offset = (calItem.getTimeInMillis() - calDay.getTimeInMillis());

		return offset;
	}

	// custom state
	public final int getCustomState() {
		// A missing or null custom_state reads as 0, so none of the isState checks match.
		if ((json!=null) && !json.isNull("custom_state")) {
			return json.optInt("custom_state", 0);
		}

		return 0;
	}

	public final boolean isStateTwo() {
		return (this.getCustomState() == 2);
	}

	public final boolean isStateThree() {
		return (this.getCustomState() == 3);
	}

	public final boolean isStateFive() {
		return (this.getCustomState() == 5);
	}

	// set custom state
	public final void setCustomState(int customState) {
		// If json is null, the NullPointerException is caught and printed, and the state is not
		// stored.
		try {
			json.put("custom_state", customState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	///////////////////////////////////
	// Object Override
	///////////////////////////////////

	@Override
	public final String toString() {
		return (json==null)?"":json.toString();
	}

	public final int getState() {
		return getCustomState();
	}

	public final String getDateTime() {
		return getFullStart();
	}

	public final String getVideoId() {
		return getEpisodeId();
	}

	public final String getVideoName() {
		return getEpisodeName();
	}

	// no lookback for this program (state 5)
	public final boolean isLocked() {
		return isStateFive();
	}

	// lookback still being prepared (state 3)
	public final boolean isDisabled() {
		return isStateThree();
	}

	// Names the player screen uses for the same fields.
	public final String getStartTime() {
		return getFullStart();
	}

	public final String getEndTime() {
		return getEnd();
	}

	public final String getTimeOfDay() {
		return getStartDay();
	}

	public final long getOffsetMs() {
		return getOffsetMillis();
	}

	public final void setState(int state) {
		setCustomState(state);
	}

	// the program on air now (state 2)
	public final boolean isLive() {
		return isStateTwo();
	}

	// the program has not started yet: its fullStart is later than now
	public final boolean isFuture() {
		return AppLog.parseCalendar(getFullStart(), 11).compareTo(Calendar.getInstance()) > 0;
	}
}
