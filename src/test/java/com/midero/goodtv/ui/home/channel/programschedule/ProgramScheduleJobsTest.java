// Program schedule jobs, opened from MainActivity (Channels -> the first TV channel card's "Program schedule" tag)
// against the stub server: the 9-day date row, the chosen day's programs, the preview of live or look-back with its
// gates (masked, muted, no full screen), full-screen play and the live marker refresh.
package com.midero.goodtv.ui.home.channel.programschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.model.LookbackItem;
import app.model.MenuItem;
import app.model.TvSchedule;
import app.player2.PlayerController;
import app.schedule.view.ScheduleCardView;
import testsupport.AppTest;

public class ProgramScheduleJobsTest extends AppTest {
    ProgramScheduleFragment page;

    /** From the launcher: Channels, into the page, Down to the first card's tag, Center; waits for today's programs. */
    void openSchedule() throws Exception {
        startApp();
        sideMenu().selectMenuIndex(3);      // Down from Home in the side menu
        waitFor("the channel page", () -> main().fragmentNavigator.currentFragment instanceof ChannelFragment && shows("第一台"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("the focus in the page", () -> main().fragmentNavigator.currentFragment.getView().hasFocus());
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        FragmentActivity a = waitForActivity(ProgramScheduleActivity.class);
        page = (ProgramScheduleFragment) a.getSupportFragmentManager().findFragmentByTag(ProgramScheduleFragment.class.getName());
        waitForDay(0);
        waitFor("the focus on today's date", () -> page.binding.dateGridView.hasFocus());
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(c.getTime());
    }

    ArrayObjectAdapter list() {
        return page.binding.listGridView.adapter;
    }

    LookbackItem item(int i) {
        return (LookbackItem) list().get(i);
    }

    int indexOf(int state) {
        for (int i = list().size() - 1; i >= 0; i--) if (item(i).getCustomState() == state) return i;
        return -1;
    }

    /** The list shows the programs of today + offset (the focused date). */
    void waitForDay(int offset) throws Exception {
        waitFor("the programs of day " + offset, () -> page.binding.listGridView.getVisibility() == View.VISIBLE && list() != null
                && list().size() > 0 && item(0).getFullStart().startsWith(day(offset)));
    }

    /**
     * Up out of the list (if in it) to the dates, Left to yesterday when today has no program in this state, then
     * Down into the list and down to the latest such program: its preview shows.
     */
    LookbackItem preview(int state) throws Exception {
        for (int i = 0; i < 30 && !page.binding.dateGridView.hasFocus(); i++) key(KeyEvent.KEYCODE_DPAD_UP);
        if (indexOf(state) < 0 && item(0).getFullStart().startsWith(day(0))) {
            key(KeyEvent.KEYCODE_DPAD_LEFT);
            waitForDay(-1);
        }
        int index = indexOf(state);
        assertTrue("a program in state " + state, index >= 0);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 30 && page.binding.listGridView.scrollPosition < index; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        LookbackItem p = item(index);
        waitFor("the preview of " + p, () -> page.lastSelectedIndex == index && page.binding.rlPreview.getVisibility() == View.VISIBLE
                && page.binding.tvSubTitle.getText().toString().equals("Episode: " + p.getEpisodeName()));
        return p;
    }

    PlayerController player() {
        return page.viewModel.playerController;
    }

    String playing() {
        return player().items.get(player().currentIndex).mediaMetadata.mediaUri.toString();
    }

    boolean masked(String note) {
        return page.binding.ivMask.getVisibility() == View.VISIBLE && page.binding.tvNote.getVisibility() == View.VISIBLE
                && page.binding.tvNote.getText().toString().equals(note);
    }

    @Test
    public void nineDatesWithTodaySelectedAndThePickedDaysPrograms() throws Exception {
        openSchedule();
        ArrayObjectAdapter dates = page.binding.dateGridView.adapter;
        assertEquals(9, dates.size());
        assertEquals(day(-7), ((MenuItem) dates.get(0)).getName());
        assertEquals(day(1), ((MenuItem) dates.get(8)).getName());
        assertTrue(shows("第一台") && shows(day(0)));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour + 1, list().size());             // today: the programs up to the one on air
        assertEquals(2, item(hour).getCustomState());
        key(KeyEvent.KEYCODE_DPAD_LEFT);                   // yesterday: all 24 programs, past
        waitForDay(-1);
        assertEquals(24, list().size());
        assertTrue(shows("00:00") && shows(item(0).getEpisodeName()));
    }

    @Test
    public void aLookBackProgramPreviewsFromItsHourWithSoundAndCenterPlaysItFullScreen() throws Exception {
        openSchedule();
        LookbackItem p = preview(4);
        assertEquals(1, player().playerType);
        assertEquals("http://127.0.0.1:18080/res/replay/ch1/" + p.getFullStart().substring(0, 10).replace("/", "") + "/"
                + p.getStart().replace(":", "") + ".m3u8", playing());
        assertEquals(View.INVISIBLE, page.binding.ivMask.getVisibility());
        assertEquals(View.GONE, page.binding.tvNote.getVisibility());
        waitFor("the look-back playing with sound in the preview frame", () -> player().isPlaying() && player().exoPlayer.getVolume() == 1f
                && page.binding.flContentFrame.getVisibility() == View.VISIBLE);

        String url = playing();

        key(KeyEvent.KEYCODE_DPAD_CENTER);                 // full screen: the preview stops while the player shows
        PlayContentActivity full = waitForActivity(PlayContentActivity.class);
        Intent intent = full.getIntent();
        assertEquals(4, intent.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(1, intent.getIntExtra("BUNDLE_KEY_PROGRAM_CHANNEL", 0));
        assertEquals(p.getFullStart(), new LookbackItem(intent.getStringExtra("BUNDLE_KEY_PROGRAM_SCHEDULE")).getFullStart());
        assertEquals(9, new TvSchedule(new JSONObject(intent.getStringExtra("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE"))).days.size());
        assertEquals(0, player().playerType);
        full.finish();                                     // back: the preview plays the same program again
        waitForActivity(ProgramScheduleActivity.class);
        waitFor("the preview again", () -> player().playerType == 1 && url.equals(playing()) && player().isPlaying());
    }

    @Test
    public void aFailedScheduleRequestEndsTheWaitWithItsMessage() throws Exception {
        startApp();                                        // a channel the server has no schedule for
        start(new Intent(main(), ProgramScheduleActivity.class).putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", 9), -1);
        waitFor("the message", () -> "找不到頻道".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        page = (ProgramScheduleFragment) ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(ProgramScheduleFragment.class.getName());
        assertEquals(View.GONE, page.binding.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, page.binding.dateGridView.getVisibility());
    }

    @Test
    public void programsThatMayNotBeLookedBackYetOrAtAllPreviewMaskedAndMutedAndDoNotOpen() throws Exception {
        openSchedule();
        preview(3);                                        // started less than 3 hours ago: being prepared
        assertTrue(masked("This replay is being prepared."));
        waitFor("the preview muted", () -> player().playerType == 1 && player().exoPlayer.getVolume() == 0f);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(top() instanceof ProgramScheduleActivity);

        preview(5);                                        // no replay rights (the stub's episode 平安夜)
        assertEquals("平安夜", page.binding.tvSubTitle.getText().toString().substring("Episode: ".length()));
        assertTrue(masked("This program is not available for replay."));
        waitFor("the preview muted", () -> player().playerType == 1 && player().exoPlayer.getVolume() == 0f);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(top() instanceof ProgramScheduleActivity);
    }

    @Test
    public void theProgramOnAirPreviewsTheChannelSignalAndItsLiveMarkerFollowsTheClock() throws Exception {
        openSchedule();
        LookbackItem live = preview(2);
        assertEquals(2, player().playerType);              // the live signal through the platform media player
        assertTrue(playing(), playing().contains("/media/live/ch1"));
        assertFalse(masked(""));
        waitFor("the live signal playing in the shown preview frame", () -> player().isPlaying() && page.surfaceState == 1
                && page.binding.flContentFrame.getVisibility() == View.VISIBLE && player().localPlayer.surfaceHolder != null);
        int index = list().indexOf(live);
        ScheduleCardView card = (ScheduleCardView) page.binding.listGridView.binding.gridView.findViewHolderForAdapterPosition(index).itemView;
        assertEquals(View.VISIBLE, card.binding.liveTag.getVisibility());

        live.setCustomState(3);                            // as the day was an hour ago: no program known on air yet
        page.viewModel.programLiveData.setValue(null);
        waitFor("the live marker back on the program on air", () -> live.getCustomState() == 2 && card.binding.liveTag.getVisibility() == View.VISIBLE
                && card.binding.prepareTag.getVisibility() == View.GONE && page.viewModel.programLiveData.getValue() != null);
    }
}
