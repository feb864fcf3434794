/*
 * Builds server-shaped JSON for yesterday, today and tomorrow, each with 24 hourly programs, and
 * checks how the models read it. TvSchedule keeps each day's past and current programs with a
 * state and links neighbours across days. LookbackItem splits a start time into an hour key and an
 * offset. ChannelGuide resolves channel ids per category, and Playlist2 collects episodes from
 * flat or node lists. The schedule is built around the real clock, so which program is live
 * depends on when the test runs.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.AppLog;

/** The models read the JSON the server sends (schedules, channel guide, channel playlists). */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /** One server day: hourly programs 00:00..23:00 of the given day, the odd hours without lookback. */
    private static JSONObject day(Calendar dayStart) throws Exception {
        // Hour h runs from h:00 to h:59, so consecutive programs never overlap; start is formatted
        // with a different AppLog code than fullStart and end.
        JSONArray schedules = new JSONArray();
        for (int h = 0; h < 24; h++) {
            Calendar start = (Calendar) dayStart.clone();
            start.set(Calendar.HOUR_OF_DAY, h);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, 59);
            schedules.put(new JSONObject().put("start", AppLog.formatCalendar(start, 5))
                    .put("fullStart", AppLog.formatCalendar(start, 11)).put("end", AppLog.formatCalendar(end, 11))
                    .put("episodeId", "e" + h).put("episodeName", "ep " + h).put("programName", "prog")
                    .put("canLookback", h % 2 == 0));
        }
        return new JSONObject().put("specifiedDate", AppLog.formatCalendar(dayStart, 7)).put("schedules", schedules);
    }

    private static TvSchedule threeDays() throws Exception {
        // Cleared to midnight so every built start lands exactly on the hour, and the -1, 0 and +1
        // day clones then differ only by date.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JSONArray days = new JSONArray();
        for (int d = -1; d <= 1; d++) {
            Calendar c = (Calendar) today.clone();
            c.add(Calendar.DATE, d);
            days.put(day(c));
        }
        // TvSchedule is given the serialised text with RtCode 0, the shape in which a server reply
        // arrives.
        return new TvSchedule(new JSONObject().put("RtCode", 0).put("appTVProgramScheduleRs", days).toString());
    }

    @Test
    public void scheduleMarksLiveLookbackAndHidesFuturePrograms() throws Exception {
        TvSchedule schedule = threeDays();
        assertEquals(3, schedule.days.size());
        Calendar now = Calendar.getInstance();
        DaySchedule today = schedule.findDay(AppLog.formatCalendar(now, 14));
        assertNotNull(today);
        // today: past hours and the live one are kept, the live one (this hour) in state 2, later ones hidden
        LookbackItem live = today.programList.get(today.programList.size() - 1);
        assertEquals(now.get(Calendar.HOUR_OF_DAY) + "", live.getEpisodeId().substring(1));
        assertEquals(2, live.getCustomState());
        assertEquals(live.getFullStart(), today.findCurrentProgram().getFullStart());
        // yesterday morning is long past: lookback (4) when allowed, else no lookback (5)
        ArrayList<LookbackItem> yesterday = schedule.days.get(0).programList;
        assertEquals(24, yesterday.size());
        // Index 0 is hour 0, which is even, so lookback was allowed; index 1 is hour 1, which is
        // odd.
        assertEquals(4, yesterday.get(0).getCustomState());
        assertEquals(5, yesterday.get(1).getCustomState());
        // tomorrow is all future: nothing shows
        assertTrue(schedule.days.get(2).programList.isEmpty());
        // the program that covers a moment
        assertEquals(live.getFullStart(), schedule.findProgramAt(now).getFullStart());
    }

    @Test
    public void scheduleNavigationCrossesDayBoundaries() throws Exception {
        TvSchedule schedule = threeDays();
        ArrayList<LookbackItem> yesterday = schedule.days.get(0).programList;
        LookbackItem lastOfYesterday = yesterday.get(yesterday.size() - 1);
        LookbackItem firstOfToday = schedule.days.get(1).programList.get(0);
        // Yesterday's 23:00 program is followed by today's 00:00 one, which is taken from the next
        // listed day.
        LookbackItem next = schedule.getNextProgram(lastOfYesterday);
        if (firstOfToday.isStateThree()) {
            assertNull(next); // a program still being prepared is not offered as the next one
        } else {
            assertEquals(firstOfToday.getFullStart(), next.getFullStart());
        }
        // Going back from today's first program crosses into yesterday; yesterday's first program
        // has no predecessor because no earlier day is listed.
        assertEquals(lastOfYesterday.getFullStart(), schedule.getPreviousProgram(firstOfToday).getFullStart());
        assertNull(schedule.getPreviousProgram(yesterday.get(0)));
        // a program of no listed day has no neighbours
        LookbackItem stranger = new LookbackItem(new JSONObject().put("fullStart", "1999/01/01 10:00:00"));
        assertNull(schedule.getNextProgram(stranger));
    }

    @Test
    public void lookbackStartsAtTheMinuteInsideTheHourFile() throws Exception {
        // Start 20:15 belongs to the hour keyed "2000" and lies 15 minutes into it, 15 * 60 * 1000
        // = 900000 ms; without a start the key is empty.
        LookbackItem item = new LookbackItem("{\"start\":\"20:15\"}");
        assertEquals("2000", item.getStartDay());
        assertEquals(15 * 60 * 1000L, item.getOffsetMillis());
        assertEquals("", new LookbackItem("{}").getStartDay());
    }

    @Test
    public void channelGuideResolvesCategoryChannelsInListOrder() throws Exception {
        // Category 1 lists 102, 999 and 101. No channel 999 exists, so it is skipped, and the two
        // channels found keep the listed order rather than the order of the channels array.
        JSONObject body = new JSONObject("{\"channelCategories\":["
                + "{\"id\":1,\"name\":\"A\",\"sort\":2,\"channelList\":[{\"channelId\":102},{\"channelId\":999},{\"channelId\":101}]},"
                + "{\"id\":2,\"name\":\"B\",\"sort\":1,\"channelList\":[{\"channelId\":101}]}],"
                + "\"channels\":[{\"id\":101,\"name\":\"x\",\"img\":\"a.png\"},{\"id\":102,\"name\":\"y\",\"img\":\"b.png\"}]}");
        // Channel 101 is in both categories; category 2 has sort 1, ahead of category 1's sort 2,
        // so the lookup at the end returns id 2.
        ChannelGuide guide = new ChannelGuide(body);
        ChannelList list = guide.getChannelsInCategory(1);
        assertEquals(2, list.size());
        assertEquals(102, list.getChannel(0).getId());
        assertEquals(101, list.getChannel(1).getId());
        // An unknown category still gives a list rather than null, and asking it for index 0 gives
        // null.
        assertNull(guide.getChannelsInCategory(3).getChannel(0));
        // a channel in several categories belongs to the one sorted first
        assertEquals(2, guide.findCategoryWithChannel(101).getId());
    }

    @Test
    public void channelDetailListsFlatOrNodeEpisodesOnlyForListChannels() throws Exception {
        String ep = "{\"id\":%d,\"episodeId\":\"%d\",\"name\":\"n\"}";
        Playlist2 flat = new Playlist2(new JSONObject("{\"id\":101,\"type\":1,\"playlistType\":1,\"episodeList\":["
                + String.format(ep, 1, 1) + "," + String.format(ep, 2, 2) + "]}"));
        assertEquals(2, flat.getPlaylistItems().size());
        // Node episode lists are joined in node order, 1 + 0 + 2 = 3 items, so the empty node adds
        // nothing and the last item is episode 5.
        Playlist2 nodes = new Playlist2(new JSONObject("{\"id\":103,\"type\":1,\"playlistType\":2,\"nodeList\":["
                + "{\"episodeList\":[" + String.format(ep, 3, 3) + "]},{\"episodeList\":[]},{\"episodeList\":["
                + String.format(ep, 4, 4) + "," + String.format(ep, 5, 5) + "]}]}"));
        ArrayList<EpisodeSummary2> items = nodes.getPlaylistItems();
        assertEquals(3, items.size());
        assertEquals("5", items.get(2).getEpisodeId());
        // A type 2 channel carries a youtubeUrl instead of episodes, and its item list is null
        // rather than empty.
        assertNull(new Playlist2(new JSONObject("{\"id\":102,\"type\":2,\"youtubeUrl\":\"u\"}")).getPlaylistItems());
    }
}
