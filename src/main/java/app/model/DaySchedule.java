/*
 * Holds one day of a program schedule and, at construction, derives the list of that day's
 * programs with a display state stamped on each. getProgram wraps a schedules entry in a new
 * LookbackItem on every call, so only the items in programList carry the state set by
 * getProgramsWithStatus. findCurrentProgram returns fresh, unstamped items. Start and end times
 * come from parsing each item's strings with AppLog in format 11.
 */
package app.model;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AppLog;

public final class DaySchedule {
    public JSONObject json = null;

    public JSONArray schedules = null;

    public ArrayList<LookbackItem> programList = new ArrayList<LookbackItem>();

    // Gives each program starting on this day a display state and keeps all whose state is not 1
    public final ArrayList<LookbackItem> getProgramsWithStatus() {
        ArrayList<LookbackItem> arrayList = new ArrayList<LookbackItem>();
        Calendar now = Calendar.getInstance();
        Calendar calendar = (Calendar)now.clone();
        // Calendar fields 10, 12 and 13 are HOUR, MINUTE and SECOND, so the threshold is three
        // hours before now, truncated to the hour; for example, 14:20 gives 11:00.
        calendar.add(10, -3);
        calendar.set(12, 0);
        calendar.set(13, 0);
        Calendar threshold = AppLog.parseCalendar(AppLog.formatCalendar(calendar, 11), 11);
        int n2 = this.schedules == null ? 0 : this.schedules.length();
        for (int n = 0; n < n2; ++n) {
            // getProgram returns null for an entry that is not an object, and the item is used
            // without a check, so every schedules entry must be an object.
            LookbackItem lookbackItem = this.getProgram(n);
            Calendar start = AppLog.parseCalendar(lookbackItem.getFullStart(), 11);
            Calendar end = AppLog.parseCalendar(lookbackItem.getEnd(), 11);
            int n4;
            // With now at 14:20 and the threshold at 11:00, a 10:30 start gets 4 or 5 depending on
            // canLookback, a 12:00 start gets 3, a 15:00 start stays 1, and the program running at
            // 14:20 is overridden to 2 below.
            if (start.compareTo(threshold) < 0) {
                n4 = lookbackItem.canLookback() ? 4 : 5;
            } else {
                n4 = 1;
            }
            if (start.compareTo(threshold) >= 0 && start.compareTo(now) < 0) {
                n4 = 3;
            }
            // The last program counts as current while now lies between its own start and end
            // inclusive; any other program is current from its start until the next program's
            // start.
            if (n == n2 - 1) {
                if (start.compareTo(now) <= 0 && now.compareTo(end) <= 0) {
                    n4 = 2;
                }
            } else {
                Calendar nextStart = AppLog.parseCalendar(this.getProgram(n + 1).getFullStart(), 11);
                if (start.compareTo(now) <= 0 && now.compareTo(nextStart) < 0) {
                    n4 = 2;
                }
            }
            // Programs whose start falls on a date other than the day key are neither stamped nor
            // kept.
            if (this.getDateKey().compareToIgnoreCase(AppLog.formatCalendar(start, 14)) != 0) continue;
            lookbackItem.setCustomState(n4);
            if (n4 == 1) continue;
            arrayList.add(lookbackItem);
        }
        return arrayList;
    }

    /**
     * jsonObject must be non-null; schedules must be set before getProgramsWithStatus runs,
     * because that method reads both it and json.
     */
    public DaySchedule(JSONObject jsonObject) {
        this.json = jsonObject;
        this.schedules = jsonObject.optJSONArray("schedules");
        this.programList = this.getProgramsWithStatus();
    }

    public final LookbackItem findCurrentProgram() {
        LookbackItem lookbackItem;
        int n2 = 0;
        if (this.schedules != null) {
            n2 = this.schedules.length();
        }
        Calendar calendar = Calendar.getInstance();
        // Returns the first program that is current under the same rule as state 2, or null when
        // none is, including when schedules is missing.
        for (int n = 0; n < n2; ++n) {
            lookbackItem = this.getProgram(n);
            Calendar calendar2 = AppLog.parseCalendar(lookbackItem.getFullStart(), 11);
            Calendar calendar3 = AppLog.parseCalendar(lookbackItem.getEnd(), 11);
            if (n == n2 - 1) {
                if (calendar2.compareTo(calendar) > 0 || calendar.compareTo(calendar3) > 0) continue;
                return lookbackItem;
            }
            calendar3 = AppLog.parseCalendar(this.getProgram(n + 1).getFullStart(), 11);
            if (calendar2.compareTo(calendar) > 0 || calendar.compareTo(calendar3) >= 0) continue;
            return lookbackItem;
        }
        return null;
    }

    public final LookbackItem getProgram(int n) {
        JSONObject jsonObject;
        if (this.schedules != null && n >= 0 && n < this.schedules.length() && (jsonObject = this.schedules.optJSONObject(n)) != null) {
            return new LookbackItem(jsonObject);
        }
        return null;
    }

    public final String getSpecifiedDate() {
        if (this.json != null && !this.json.isNull("specifiedDate")) {
            return this.json.optString("specifiedDate", "");
        }
        return "";
    }

    public final String getDateKey() {
        // The day key is specifiedDate rewritten from date format 7 to format 14. Other
        // code compares it case-insensitively.
        return AppLog.substringOf(this.getSpecifiedDate(), 7, 14);
    }

    public final LookbackItem getCurrentProgram() {
        return findCurrentProgram();
    }
}
