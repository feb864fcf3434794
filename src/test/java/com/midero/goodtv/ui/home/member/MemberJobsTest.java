// Member page jobs from MainActivity against the stub server (logged in by QR): the sub menu's recent channels and
// videos, favourites with play all, custom playlists in MyPlaylistContentActivity, log out; empty lists and an ended
// session.
package com.midero.goodtv.ui.home.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlayListContentFragment;
import com.midero.goodtv.ui.home.member.myplaylist.MyPlaylistContentActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import app.config.LoginManager;
import stub.StubServer;
import testsupport.AppTest;

/**
 * Each test logs in through openMember, moves the D-pad through the member page's sub menu and
 * grid, and checks the intent the player was started with or what the page shows.
 */
public class MemberJobsTest extends AppTest {
    /**
     * Short names for the D-pad key codes, so that a sequence such as key(DOWN, CENTER) reads as
     * the presses made.
     */
    static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LEFT = KeyEvent.KEYCODE_DPAD_LEFT, UP = KeyEvent.KEYCODE_DPAD_UP,
            DOWN = KeyEvent.KEYCODE_DPAD_DOWN, CENTER = KeyEvent.KEYCODE_DPAD_CENTER;

    /** Logs in as member 1 (or confirms the QR code for another member), lands on the member page, Right to its sub menu. */
    MemberFragment openMember(int memberId) throws Exception {
        startApp();
        // Member 1 uses the shared login(), and any other id selects side menu item 0 and confirms
        // the QR login as that member.
        if (memberId == 1) {
            login();
        } else {
            sideMenu().selectMenuIndex(0);
            confirmLogin(memberId);
        }
        waitFor("the member page", () -> top() == main() && main().fragmentNavigator.currentFragment instanceof MemberFragment);
        MemberFragment member = (MemberFragment) main().fragmentNavigator.currentFragment;
        // Watched channels is the sub menu's first item, so its text means the page has loaded.
        waitForText("Watched channels");
        key(RIGHT);
        waitFor("the sub menu", () -> member.binding.secondaryView.hasFocus());
        return member;
    }

    /** Right from the sub menu into the page's grid (its card takes the focus a moment later). */
    void intoGrid(MemberFragment member) throws Exception {
        key(RIGHT);
        // Entering the grid is checked only by the sub menu losing the focus, since the card takes
        // it later.
        waitFor("the focus in the grid", () -> !member.binding.secondaryView.hasFocus());
    }

    /** Center on the focused card opens the player; returns its intent after closing it. */
    Intent play() throws Exception {
        // The screen under the player is kept, so the wait knows when finishing the player has
        // returned to it.
        android.app.Activity below = top();
        key(CENTER);
        PlayContentActivity player = waitForActivity(PlayContentActivity.class);
        // The player is finished at once, because only the intent it was started with is checked.
        player.finish();
        waitFor("back", () -> top() == below);
        return player.getIntent();
    }

    @Test
    public void recentChannelsAndVideosPlayAndLeftReturnsToTheSubMenu() throws Exception {
        MemberFragment member = openMember(1);
        waitForText("講台頻道");
        intoGrid(member);
        Intent channel = play();
        // The recent channel card starts the player with action 2 and channel 101.
        assertEquals(2, channel.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(101, channel.getIntExtra("BUNDLE_KEY_CHANNEL_ID", 0));
        // Left returns to the sub menu, and Down then selects its second item.
        key(LEFT);
        waitFor("the sub menu", () -> member.binding.secondaryView.hasFocus());
        key(DOWN);
        waitForText("伊甸園");
        intoGrid(member);
        Intent episode = play();
        assertEquals(1, episode.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(2, episode.getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));
    }

    @Test
    public void favouritesPlayFromTheChosenOneOrAllAndReloadAfterAnUnlike() throws Exception {
        MemberFragment member = openMember(1);
        // Two Downs in the sub menu select the favourites.
        key(DOWN, DOWN);
        waitForText("登山寶訓");
        assertTrue(shows("清晨的歌") && shows("Play all"));
        intoGrid(member);
        key(RIGHT);                                                  // the second favourite
        Intent one = play();
        assertEquals(5, one.getIntExtra("BUNDLE_KEY_ACTION", 0));
        // The whole favourites list goes in BUNDLE_KEY_EPISODE_LIST, and PLAY_IDX 1 makes the
        // player start at the second card.
        assertEquals(1, one.getIntExtra("BUNDLE_KEY_PLAY_IDX", -1));
        assertTrue(one.getStringExtra("BUNDLE_KEY_EPISODE_LIST").contains("清晨的歌"));
        waitForText("Play all");                                     // back on the favourites
        key(UP);                                                     // the title's play-all button
        key(CENTER);
        PlayContentActivity player = waitForActivity(PlayContentActivity.class);
        assertEquals(0, player.getIntent().getIntExtra("BUNDLE_KEY_PLAY_IDX", -1));
        Object user = ((Map<?, ?>) serverField("users")).get("m1");   // meanwhile 清晨的歌 is unliked
        // Episode 10 is taken out of member 1's favorites set by reflection, so the next load from
        // the server returns the list without it.
        Field favourites = user.getClass().getDeclaredField("favorites");
        favourites.setAccessible(true);
        ((Set<?>) favourites.get(user)).remove(10);
        player.finish();
        // Coming back from the player reloads the favourites, which shows the change made on the
        // server.
        waitFor("the favourites reloaded", () -> top() == main() && !shows("清晨的歌") && shows("登山寶訓"));
    }

    @Test
    public void aCustomPlaylistOpensItsEpisodesWithPlayAllAndBack() throws Exception {
        MemberFragment member = openMember(1);
        // Three Downs select the custom playlists.
        key(DOWN, DOWN, DOWN);
        waitForText("我的清單");
        intoGrid(member);
        key(CENTER);
        MyPlaylistContentActivity list = waitForActivity(MyPlaylistContentActivity.class);
        waitForText("夫妻同行");
        // Once loaded, the playlist screen gives the focus to its episode grid.
        waitFor("the first episode focused", () -> ((MyPlayListContentFragment) list.fragmentNavigator.currentFragment).binding.vgvContent.hasFocus());
        assertTrue(shows("起初") && shows("2 videos"));
        key(DOWN);
        Intent second = play();
        // Down moved to the second episode, so the player starts at index 1.
        assertEquals(1, second.getIntExtra("BUNDLE_KEY_PLAY_IDX", -1));
        key(LEFT);                                                   // Play all
        Intent all = play();
        // Play all starts at index 0 and sends the whole playlist.
        assertEquals(0, all.getIntExtra("BUNDLE_KEY_PLAY_IDX", -1));
        assertTrue(all.getStringExtra("BUNDLE_KEY_EPISODE_LIST").contains("夫妻同行"));
        key(DOWN, CENTER);                                           // Back
        // The main screen on top, with the list screen finishing, shows that Back closed it.
        waitFor("the member page again", () -> top() == main() && list.isFinishing());
    }

    @Test
    public void theFifthItemLogsOut() throws Exception {
        openMember(1);
        // The fourth Down selects the fifth sub menu item.
        key(DOWN, DOWN, DOWN, DOWN);
        key(CENTER);
        waitFor("Home with Log in", () -> main().fragmentNavigator.currentFragment instanceof HomeFragment && shows("Log in"));
        // Logging out also clears LoginManager's login state.
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void aMemberWithNothingYetSeesTheEmptyCardsAndNoPlayAll() throws Exception {
        openMember(2);
        // Member 2 has nothing on the stub server, so each sub menu item shows its empty card.
        waitForText("No watched channels yet");
        key(DOWN);
        waitForText("No watched videos yet");
        key(DOWN);
        waitForText("No favourite videos yet");
        // Without favourites, no Play all button is shown.
        assertFalse(shows("Play all"));
        key(DOWN);
        waitForText("No playlists yet");
    }

    @Test
    public void anEndedSessionOnAMemberPageShowsTheMessageAndOkGoesHome() throws Exception {
        openMember(1);
        StubServer.command("expire");   // the next member list gets RtCode 46
        // Down loads the next list, and that request meets the ended session.
        key(DOWN);
        waitFor("the server's message", () -> dialog() != null && shows("登入已逾時"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // OK is clicked directly rather than reached with the D-pad.
        viewWithText("OK").performClick();
        waitFor("Home with Log in", () -> dialog() == null && main().fragmentNavigator.currentFragment instanceof HomeFragment && shows("Log in"));
    }
}
