// Home page jobs from MainActivity against the stub server: the rows from the block list, the loading dialog, the
// chef and theme tags, the clicks that open the player and search screens, the reload after a login and the
// forced-logout alert with its retry.
package com.midero.goodtv.ui.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.config.LoginManager;
import app.config.PreferenceCache;
import app.model.Channel;
import app.model.FeedItem;
import app.model.IdNamePair2;
import app.model.IndexedVodItem;
import app.model.MenuItem;
import app.model.VodEpisodeRef;
import stub.StubServer;
import testsupport.AppTest;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

public class HomeJobsTest extends AppTest {
    static final List<Long> NEW_DEVICE_ROWS = List.of(101L, 100L, 102L, 3L, 4L, 103L, 5L, 6L, 7L, 8L, 9L, 10L);

    HomeFragment home() {
        return (HomeFragment) main().fragmentNavigator.currentFragment;
    }

    static List<Long> rowIds(HomeFragment h) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < h.rowsAdapter.size(); i++) ids.add(((ListRow) h.rowsAdapter.get(i)).getId());
        return ids;
    }

    static List<Object> items(HomeFragment h, int rowId) {
        List<Object> out = new ArrayList<>();
        int i = h.findRowIndex(rowId);
        if (i >= 0) out.addAll(((ArrayObjectAdapter) ((ListRow) h.rowsAdapter.get(i)).getAdapter()).unmodifiableList());
        return out;
    }

    /** Starts the app and waits until Home shows its rows, each filled (the chef channel row may follow later). */
    HomeFragment startHome(List<Long> rows) throws Exception {
        startApp();
        return homeWith(rows);
    }

    HomeFragment homeWith(List<Long> rows) throws Exception {
        waitFor("the home rows " + rows, () -> home().rowsAdapter != null && rowIds(home()).equals(rows)
                && rows.stream().allMatch(id -> !items(home(), id.intValue()).isEmpty()));
        return home();
    }

    /** Right from the side menu: the focus goes into the page (to the row and card it had). */
    void enterPage(HomeFragment h) throws Exception {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor("the focus in the page", () -> h.getView().hasFocus());
    }

    /** Moves the focus row by row (Down/Up, as a user does) to the row with this id. */
    void focusRow(HomeFragment h, int rowId) throws Exception {
        int target = h.findRowIndex(rowId);
        for (int i = 0; i < 20 && h.currentRow != target; i++) key(h.currentRow < target ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(target, h.currentRow);
    }

    /** Presses Center on the focused card and returns the intent of the screen it opened, back on Home after. */
    Intent open(Class<? extends Activity> screen) throws Exception {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Activity a = waitForActivity(screen);
        Intent intent = a.getIntent();
        a.finish();
        waitForActivity(MainActivity.class);
        return intent;
    }

    @Test
    public void rowsFollowTheBlockListWhileTheLoadingDialogShows() throws Exception {
        HomeFragment h = startHome(NEW_DEVICE_ROWS);   // rows 1 and 2 (continue watching) are empty for a new device: removed
        assertEquals(3, items(h, 102).size());
        assertTrue(items(h, 102).get(0) instanceof FeedItem);
        assertTrue(items(h, 7).get(0) instanceof IndexedVodItem);
        assertEquals(3, items(h, 8).size());
        assertEquals("Recommended videos 起初",           // similar to the last watched episode: none yet, so episode 1
                ((ListRow) h.rowsAdapter.get(h.findRowIndex(4))).getHeaderItem().getName());
        assertTrue(shows("Staff picks"));
        List<Dialog> loading = new ArrayList<>();   // shown while the flagged requests (layout, uuid, theme tags) ran
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) loading.add(d);
        assertFalse(loading.isEmpty());
        waitFor("the loading dialog to close", () -> loading.stream().noneMatch(Dialog::isShowing) && h.progressDialog == null);
    }

    @Test
    public void focusingATagShowsItsChannelsOrEpisodes() throws Exception {
        HomeFragment h = startHome(NEW_DEVICE_ROWS);
        enterPage(h);                       // the chef tag row
        MenuItem shown = PreferenceCache.getInstance().selectedGroupTag;
        key(shown.getId() == 1 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
        int other = 3 - shown.getId();      // the stub's two channel categories: 1 (channels 101, 102) and 2 (103)
        assertEquals(other, PreferenceCache.getInstance().selectedGroupTag.getId());
        List<Integer> channels = new ArrayList<>();
        for (Object o : items(h, 100)) channels.add(((Channel) o).getId());
        assertEquals(other == 1 ? List.of(101, 102) : List.of(103), channels);

        focusRow(h, 103);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);   // theme tag 2 (家庭)
        TreeSet<Integer> expected = new TreeSet<>();
        JSONArray episodes = ((JSONObject) serverField("data")).getJSONArray("episodes");
        for (int i = 0; i < episodes.length(); i++) {
            if (episodes.getJSONObject(i).getJSONArray("tagIds").toString().matches(".*\\b2\\b.*")) expected.add(episodes.getJSONObject(i).getInt("id"));
        }
        waitFor("row 5 with the episodes of tag 2", () -> {
            TreeSet<Integer> ids = new TreeSet<>();
            for (Object o : items(h, 5)) ids.add(((VodEpisodeRef) o).getId());
            return ids.equals(expected);
        });
    }

    @Test
    public void cardsOpenThePlayerOrTheSpeakerSearch() throws Exception {
        HomeFragment h = startHome(NEW_DEVICE_ROWS);
        enterPage(h);
        focusRow(h, 100);
        int channelId = ((Channel) items(h, 100).get(0)).getId();   // (back on Home the chef category is drawn again)
        Intent channel = open(PlayContentActivity.class);
        assertEquals(2, channel.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(channelId, channel.getIntExtra("BUNDLE_KEY_CHANNEL_ID", 0));

        focusRow(h, 102);
        Intent banner = open(PlayContentActivity.class);   // banner 1: type 1, episode 4
        assertEquals(1, banner.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(4, banner.getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));

        focusRow(h, 7);
        Intent rank = open(PlayContentActivity.class);
        assertEquals(((IndexedVodItem) items(h, 7).get(0)).json.getInt("episodeId"), rank.getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));

        focusRow(h, 8);
        Intent speaker = open(SearchResultActivity.class);
        assertEquals(((IdNamePair2) items(h, 8).get(0)).getName(), speaker.getStringExtra("BUNDLE_KEY_SPEAKER_NAME"));
    }

    @Test
    public void aLoginReloadsHomeWithTheMembersContinueRows() throws Exception {
        startHome(NEW_DEVICE_ROWS);
        login();
        List<Long> memberRows = new ArrayList<>(NEW_DEVICE_ROWS);
        memberRows.addAll(3, List.of(1L, 2L));   // member 1 has watched episode 2 and channel 101
        HomeFragment h = startedHome(memberRows);
        assertEquals(2, ((VodEpisodeRef) items(h, 1).get(0)).getId());
        assertEquals(101, ((Channel) items(h, 2).get(0)).getId());
    }

    @Test
    public void anExpiredSessionShowsTheAlertAndOkReloadsLoggedOut() throws Exception {
        startHome(NEW_DEVICE_ROWS);
        login();
        List<Long> memberRows = new ArrayList<>(NEW_DEVICE_ROWS);
        memberRows.addAll(3, List.of(1L, 2L));
        HomeFragment h = startedHome(memberRows);
        StubServer.command("expire");   // the server ends the session: RtCode 46 on the next request
        enterPage(h);
        focusRow(h, 103);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);   // another theme tag asks the server again
        waitFor("the alert", () -> dialog() != null && shows("登入已逾時，請重新登入"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // OK: reload
        waitFor("home reloaded without the member's rows", () -> dialog() == null && rowIds(home()).equals(NEW_DEVICE_ROWS)
                && !items(home(), 10).isEmpty());
    }

    /** After a login (back on the member page): Home from the side menu (Down twice), with these rows. */
    HomeFragment startedHome(List<Long> rows) throws Exception {
        sideMenu().selectMenuIndex(2);
        return homeWith(rows);
    }
}
