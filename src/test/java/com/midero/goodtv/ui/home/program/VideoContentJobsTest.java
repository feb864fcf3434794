// Video content jobs from MainActivity against the stub server: the episode's detail, rows and description, play,
// like and add to playlist for a member, the login gate, a member without playlists, a vod-disabled episode, a
// failed detail and a refused token.
package com.midero.goodtv.ui.home.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentActivity;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

import app.config.LoginManager;
import app.dialog.PlaylistDialog;
import stub.StubServer;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

/**
 * Each test drives the screens with key presses from a fresh app start and then checks what the
 * stub server holds for the member. Tests that change the server's episode data undo the change in
 * a finally block so the other tests see it unchanged.
 */
public class VideoContentJobsTest extends ProgramScreensTest {
    static final int BACK = KeyEvent.KEYCODE_BACK;

    /**
     * The cast relies on the stub server keeping a member's favorites as a set of episode ids.
     * 夫妻同行 has id 7, so the tests check for 7 in that set.
     */
    @SuppressWarnings("unchecked")
    Set<Integer> favorites(int member) {
        return (Set<Integer>) serverUser(member, "favorites");
    }

    @Test
    public void anEpisodeShowsItsDetailRowsAndDescriptionAndPlays() throws Exception {
        startApp();
        openProgram(1, "家的對話");
        openEpisode("夫妻同行");
        // The detail shows the air date, the description and the playlist name with its episode
        // count before any key is pressed.
        assertTrue(shows("First aired: 2024/05/02") && shows("婚姻中的溝通。") && shows("家庭系列 (3 episodes)"));
        assertEquals("Play", focusText());
        key(DOWN);                                  // the playlist row
        assertTrue(focusText().contains("夫妻同行"));
        key(DOWN);                                  // the related row
        assertTrue(shows("Related videos") && focusText().contains("親子時光"));
        key(DOWN);                                  // the speakers and tags
        assertEquals("陳恩", focusText());
        assertTrue(shows("# 家庭"));
        key(UP, UP, UP);                            // above the first row: the content view again
        assertEquals("Play", focusText());
        key(OK);
        waitForActivity(PlayContentActivity.class);
        waitForText("夫妻同行");
        // Back is pressed at most three times, stopping as soon as the video content screen is on
        // top, and waitForActivity then checks that it got there.
        for (int i = 0; i < 3 && !(top() instanceof ProgramVideoContentActivity); i++) key(BACK);
        waitForActivity(ProgramVideoContentActivity.class);
        key(RIGHT, OK);                             // logged out: the like shows on screen only
        // Even logged out, the button text flips at once, so the focus stays on the same button
        // under its new label.
        assertEquals("Unlike", focusText());
        key(UP, OK);                                // the description in full
        waitFor("the description dialog", () -> dialog() != null && shows("婚姻中的溝通。") && !shows("Related videos"));
        key(BACK);
        waitFor("the rows again", () -> dialog() == null && shows("家庭系列 (3 episodes)"));
    }

    @Test
    public void aMemberLikesAndAddsTheEpisodeOnTheServer() throws Exception {
        startApp();
        login();
        openProgram(1, "家的對話");
        openEpisode("夫妻同行");
        key(RIGHT, OK);
        // Both conditions must hold together: the favorite reached the server and no login dialog
        // came up, because this member is already logged in.
        waitFor("the like on the server", () -> favorites(1).contains(7) && dialog() == null);
        assertEquals("Unlike", focusText());
        key(RIGHT, OK);
        waitFor("the playlist picker", () -> dialog() instanceof PlaylistDialog && shows("詩歌"));
        key(DOWN, OK);                              // the second playlist
        waitForToast("Added to your playlist.");
        // serverPlaylist gathers ids into a TreeSet, so the comparison ignores order. Playlist 2
        // must hold episode 7 alongside 10.
        assertEquals(Set.of(7, 10), serverPlaylist(1, 2));
    }

    @Test
    public void addingAsksForALoginAndTellsAMemberWithoutPlaylists() throws Exception {
        startApp();
        openProgram(1, "家的對話");
        openEpisode("夫妻同行");
        // The focus starts on Play, so two Rights reach the add button past Like.
        key(RIGHT, RIGHT, OK);
        // Member 2 logs in here; the alert below shows that this member has no playlists.
        confirmLogin(2);
        // The dialog must not be the playlist picker, and the screen must stay on the episode
        // rather than return to the login screen.
        waitFor("the no-playlist alert", () -> top() instanceof ProgramVideoContentActivity && dialog() != null
                && !(dialog() instanceof PlaylistDialog) && shows("You have no playlists yet."));
    }

    @Test
    public void aVodDisabledEpisodeHidesAddToAndKeepsTheLikeOffTheServer() throws Exception {
        // serverEpisode hands back the server's own JSON object, so putting the flag changes what
        // the server sends for episode index 6 (id 7).
        JSONObject episode = serverEpisode(6);
        episode.put("vodDisabled", true);
        try {
            startApp();
            login();
            openProgram(1, "家的對話");
            openEpisode("夫妻同行");
            assertFalse(shows("ADD TO PLAYLIST"));
            key(RIGHT, OK);
            assertEquals("Unlike", focusText());
            key(BACK);
            waitForActivity(ProgramContentActivity.class);
            // Opening the episode again fetches its detail afresh, which shows whether the like
            // ever reached the server.
            openEpisode("夫妻同行");                  // the server's detail: still not liked
            assertTrue(texts().contains("LIKE"));
            assertFalse(favorites(1).contains(7));
        } finally {
            episode.remove("vodDisabled");
        }
    }

    @Test
    public void aFailedDetailShowsTheServerMessage() throws Exception {
        startApp();
        openProgram(1, "家的對話");
        waitForText("夫妻同行");
        // The id changes only after the program's cards have loaded, so the card is still there
        // but its detail request fails on the server.
        JSONObject episode = serverEpisode(6);
        episode.put("id", 0);                       // the server no longer has the episode
        try {
            key(OK);
            waitForToast("找不到影片 7");
            assertFalse(shows("First aired") || shows("Related videos"));
        } finally {
            // Index 6 holds the episode with id 7, so putting that id back restores the data for
            // later tests.
            episode.put("id", 7);
        }
    }

    @Test
    public void aRefusedTokenLogsOutAndTheAlertLeavesForHome() throws Exception {
        startApp();
        login();
        openProgram(1, "家的對話");
        openEpisode("夫妻同行");
        StubServer.command("expire");   // the server ends the session
        key(RIGHT, OK);
        // One refused request does two things: it logs the member out, and it shows the server's
        // message.
        waitFor("the logout and its alert", () -> !LoginManager.getInstance().isLoggedIn() && dialog() != null && shows("登入已逾時"));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The alert's positive button takes the app back to MainActivity.
        waitFor("home again", () -> top() instanceof MainActivity);
    }
}
