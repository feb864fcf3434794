// Channel page jobs from MainActivity against the stub server: the TV channel cards (watch live, open the program
// schedule) and the more-channels row, with the keys the page handles itself.
package com.midero.goodtv.ui.home.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleActivity;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.model.Channel;
import testsupport.AppTest;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

public class ChannelJobsTest extends AppTest {
    static List<Integer> channelIds(ChannelFragment f, int rowId) {
        List<Integer> ids = new ArrayList<>();
        int i = f.findRowIndex(rowId);
        if (i >= 0) for (Object o : ((ArrayObjectAdapter) ((ListRow) f.rowsAdapter.get(i)).getAdapter()).unmodifiableList()) ids.add(((Channel) o).getId());
        return ids;
    }

    /** Home, then Down in the side menu to Channels, then Right into the page (the first TV channel card). */
    ChannelFragment openChannels() throws Exception {
        startApp();
        sideMenu().selectMenuIndex(3);      // Down from Home in the side menu
        waitFor("the channel rows", () -> main().fragmentNavigator.currentFragment instanceof ChannelFragment
                && channelIds((ChannelFragment) main().fragmentNavigator.currentFragment, 1).equals(List.of(1, 2))
                && channelIds((ChannelFragment) main().fragmentNavigator.currentFragment, 2).equals(List.of(101, 102, 103)));
        ChannelFragment f = (ChannelFragment) main().fragmentNavigator.currentFragment;
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("the focus in the page", () -> f.getView().hasFocus());
        return f;
    }

    Intent open(Class<? extends Activity> screen) throws Exception {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Activity a = waitForActivity(screen);
        Intent intent = a.getIntent();
        a.finish();
        waitForActivity(MainActivity.class);
        return intent;
    }

    @Test
    public void aTvChannelCardPlaysLiveAndItsTagOpensTheSchedule() throws Exception {
        openChannels();
        assertTrue(shows("第一台") && shows("第二台") && shows("More channels"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);   // the second TV channel
        Intent live = open(PlayContentActivity.class);
        assertEquals(4, live.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(2, live.getIntExtra("BUNDLE_KEY_PROGRAM_CHANNEL", 0));
        key(KeyEvent.KEYCODE_DPAD_DOWN);    // the card's "Program schedule" tag
        assertEquals(2, open(ProgramScheduleActivity.class).getIntExtra("BUNDLE_KEY_PROGRAM_CHANNEL", 0));
    }

    @Test
    public void theMoreChannelsRowPlaysAChannelAndLeftOnItsFirstCardGoesBackToTheMenu() throws Exception {
        ChannelFragment f = openChannels();
        key(KeyEvent.KEYCODE_DPAD_UP);      // Up on the top row's card is consumed
        assertEquals(0, f.selectedRow);
        key(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);   // card -> its tag -> the more-channels row
        assertEquals(1, f.selectedRow);
        Intent channel = open(PlayContentActivity.class);
        assertEquals(2, channel.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(101, channel.getIntExtra("BUNDLE_KEY_CHANNEL_ID", 0));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor("the focus back in the side menu", () -> sideMenu().hasFocus());
    }
}
