/*
 * Builds one DaySchedule per entry of the appTVProgramScheduleRs array and answers lookups across
 * the days: a day by its date key, the program at a given time, and the programs before and after
 * a given one. days keeps the array's positions, holding null for entries that are not objects,
 * and every lookup skips those nulls. Program lookups search only each day's programList, so
 * programs DaySchedule leaves out of it are never found or returned here.
 */
package app.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.AppLog;

public final class TvSchedule {
    public JSONObject json = null;

    public JSONArray dayArray = null;

    public ArrayList<DaySchedule> days = new ArrayList<DaySchedule>();

    public TvSchedule(JSONObject jsonObject) {
        this.json = jsonObject;
        this.dayArray = jsonObject.optJSONArray("appTVProgramScheduleRs");
        buildDayList();
    }

    /**
     * If the text does not parse, json and dayArray stay null and days ends up empty.
     */
    public TvSchedule(String string) {
        try {
            this.json = new JSONObject(string);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        if (this.json != null) {
            this.dayArray = this.json.optJSONArray("appTVProgramScheduleRs");
        }
        buildDayList();
    }

    public final void buildDayList() {
        int n;
        DaySchedule daySchedule;
        JSONObject jsonObject;
        // Clearing first makes a repeated call rebuild days from the current dayArray instead of
        // appending to it.
        this.days.clear();
        int n2 = 0;
        if (this.dayArray != null) {
            n2 = this.dayArray.length();
        }
        for (n = 0; n < n2; ++n) {
            daySchedule = null;
            if (this.dayArray != null && n >= 0 && n < this.dayArray.length() && (jsonObject = this.dayArray.optJSONObject(n)) != null) {
                daySchedule = new DaySchedule(jsonObject);
            }
            // A null is added for a non-object entry so that indexes into days match indexes into
            // dayArray.
            this.days.add(daySchedule);
        }
    }

    public final DaySchedule findDay(String string) {
        int n = this.days.size();
        for (int i = 0; i < n; ++i) {
            DaySchedule daySchedule = this.days.get(i);
            if (daySchedule == null || daySchedule.getDateKey().compareToIgnoreCase(string) != 0) continue;
            return daySchedule;
        }
        return null;
    }

    /**
     * Keeps the last program whose start is at or before calendar, stopping within each day at the
     * first later start, and carries the match across days; with starts at 12:00, 14:00 and 15:00
     * and calendar at 14:30 it returns the 14:00 program, and it returns null if no start
     * qualifies.
     */
    public final LookbackItem findProgramAt(Calendar calendar) {
        LookbackItem lookbackItem = null;
        int n = this.days.size();
        for (int i = 0; i < n; ++i) {
            if (this.days.get(i) == null) continue;
            Iterator<LookbackItem> iterator = this.days.get(i).programList.iterator();
            while (iterator.hasNext()) {
                LookbackItem lookbackItem2 = iterator.next();
                if (AppLog.parseCalendar(lookbackItem2.getFullStart(), 11).compareTo(calendar) <= 0) {
                    lookbackItem = lookbackItem2;
                    continue;
                }
                break;
            }
        }
        return lookbackItem;
    }

    public final LookbackItem getNextProgram(LookbackItem lookbackItem) {
        // The start is rewritten from format 11 to format 14 and matched case-insensitively
        // against each non-null day's key; if no day matches, the result is null, and otherwise
        // the full start string locates the program in that day's programList.
        String substring = AppLog.substringOf(lookbackItem.getFullStart(), 11, 14);
        int index = -1;
        int sz = this.days.size();

        for (int i = 0; i < sz; i++) {
            if (this.days.get(i) != null && this.days.get(i).getDateKey().compareToIgnoreCase(substring) == 0) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return null;
        }
        DaySchedule daySchedule = this.days.get(index);
        String fullStart = lookbackItem.getFullStart();
        ArrayList<LookbackItem> arrayList = daySchedule.programList;
        int sz2 = arrayList.size();
        int index2 = -1;
        for (int i3 = 0; i3 < sz2; i3++) {
            if (arrayList.get(i3).getFullStart().compareToIgnoreCase(fullStart) == 0) {
                index2 = i3;
                break;
            }
        }
        // n is the day index and i2 the program index of the following program
        int n = -1;
        int i2 = 0;
        // On the last day, the last program has no successor; elsewhere, the last program of a day
        // is followed by the first program of the next day. A program not found in its day's list
        // gives null, except when that list is empty: there -1 equals size - 1, so the search
        // moves to the next day, or returns null on the last day.
        if (index == this.days.size() - 1) {
            if (index2 == arrayList.size() - 1) {
                return null;
            }
            if (index2 < 0) {
                i2 = -1;
            } else {
                i2 = index2 + 1;
                n = index;
            }
        } else if (index2 == arrayList.size() - 1) {
            n = index + 1;
        } else if (index2 < 0) {
            i2 = -1;
        } else {
            i2 = index2 + 1;
            n = index;
        }
        if (n >= 0 && n < this.days.size() && this.days.get(n) != null) {
            arrayList = this.days.get(n).programList;
            if (i2 >= 0 && i2 < arrayList.size()) {
                LookbackItem lookbackItem3 = arrayList.get(i2);
                // A successor whose isStateThree is true is not returned.
                if (lookbackItem3 != null && !lookbackItem3.isStateThree()) {
                    return lookbackItem3;
                }
            }
        }
        return null;
    }

    public final LookbackItem getPreviousProgram(LookbackItem lookbackItem) {
        String substring = AppLog.substringOf(lookbackItem.getFullStart(), 11, 14);
        int index = -1;
        int sz = this.days.size();

        for (int i = 0; i < sz; i++) {
            if (this.days.get(i) != null && this.days.get(i).getDateKey().compareToIgnoreCase(substring) == 0) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return null;
        }
        DaySchedule daySchedule = this.days.get(index);
        String fullStart = lookbackItem.getFullStart();
        ArrayList<LookbackItem> arrayList = daySchedule.programList;
        int sz2 = arrayList.size();
        int index2 = -1;
        for (int i3 = 0; i3 < sz2; i3++) {
            if (arrayList.get(i3).getFullStart().compareToIgnoreCase(fullStart) == 0) {
                index2 = i3;
                break;
            }
        }
        // n is the day index and i2 the program index of the preceding program
        int n = -1;
        int i2;
        // The first program of the first day has no predecessor; the first program of any later
        // day is preceded by the last program of the day before, and a program not found in its
        // list gives null.
        if (index == 0) {
            if (index2 == 0) {
                return null;
            }
            if (index2 <= 0) {
                i2 = -1;
            } else {
                i2 = index2 - 1;
                n = index;
            }
        } else if (index <= 0) {
            i2 = -1;
        } else if (index2 == 0) {
            n = index - 1;
            i2 = this.days.get(n) == null ? -1 : this.days.get(n).programList.size() - 1;
        } else if (index2 <= 0) {
            i2 = -1;
        } else {
            i2 = index2 - 1;
            n = index;
        }
        if (n >= 0 && n < this.days.size() && this.days.get(n) != null) {
            arrayList = this.days.get(n).programList;
            // Unlike in getNextProgram, the neighbour is returned whatever its state.
            if (i2 >= 0 && i2 < arrayList.size()) {
                return arrayList.get(i2);
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return this.json == null ? "" : this.json.toString();
    }

    public final LookbackItem findProgram(Calendar calendar) {
        return findProgramAt(calendar);
    }

    public final DaySchedule getDay(String string) {
        return findDay(string);
    }
}
