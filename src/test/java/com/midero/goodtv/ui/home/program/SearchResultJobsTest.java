// Search results by speaker, topic and scripture, opened from an episode's tag rows in the video content screen
// against the stub server: the playlist row and the episode grid, their clicks into the player, and a result without
// playlists.
package com.midero.goodtv.ui.home.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;
import com.midero.goodtv.ui.home.program.searchresult.SearchResultActivity;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentActivity;

import org.junit.Test;

public class SearchResultJobsTest extends ProgramScreensTest {
    /** Back (as often as the screen needs) to the screen of this type. */
    void backTo(Class<?> type) throws Exception {
        for (int i = 0; i < 3 && !type.isInstance(top()); i++) key(KeyEvent.KEYCODE_BACK);
        waitFor("back on " + type.getSimpleName(), () -> type.isInstance(top()));
    }

    /** Opens the results of the focused tag; they show header, then the playlists (first focused) and the videos. */
    void openResults(String header, String... playlists) throws Exception {
        key(OK);
        waitForActivity(SearchResultActivity.class);
        waitFor(header, () -> shows(header) && shows("Videos"));
        assertEquals(playlists[0], focusText());
        for (String p : playlists) assertTrue(p, shows(p));
    }

    @Test
    public void aSpeakerTopicOrScriptureOfAnEpisodeOpensItsResults() throws Exception {
        startApp();
        openProgram(0, "晨光講台");
        waitForText("創世記系列");
        key(OK);
        openEpisode("起初");
        key(DOWN, DOWN, DOWN);                      // past the playlist and related rows
        assertEquals("王明", focusText());
        openResults("Results for 王明", "創世記精選", "家庭系列", "詩歌集");
        key(DOWN);                                  // the episode grid
        assertTrue(focusText().contains("起初"));
        assertTrue(shows("伊甸園") && shows("選擇") && shows("平安夜") && shows("長輩的故事"));
        key(RIGHT, OK);
        waitForActivity(PlayContentActivity.class);
        waitForText("伊甸園");
        backTo(SearchResultActivity.class);
        key(UP, OK);                                // the playlist
        waitForActivity(PlayContentActivity.class);
        waitFor("the playlist", () -> shows("創世記精選") && shows("起初"));
        backTo(ProgramVideoContentActivity.class);
        key(RIGHT);
        assertEquals("# 信心", focusText());
        openResults("Results for 信心", "創世記精選", "詩歌集");
        backTo(ProgramVideoContentActivity.class);
        key(DOWN);
        assertEquals("創世記1", focusText());
        openResults("Results for 創世記 1", "創世記精選");
        key(DOWN);
        assertTrue(focusText().contains("起初"));
        assertFalse(shows("伊甸園"));
    }

    @Test
    public void anEpisodeInNoPlaylistHasNoPlaylistRowHereOrInItsResults() throws Exception {
        startApp();
        openProgram(0, "晨光講台");
        waitForText("福音書系列");
        key(RIGHT, OK);
        openEpisode("登山寶訓");
        key(DOWN);                                  // the first row is the related one
        assertTrue(shows("Related videos") && focusText().contains("起初"));
        key(DOWN, DOWN);
        assertEquals("馬太福音5", focusText());
        key(OK);
        waitForActivity(SearchResultActivity.class);
        waitFor("the results", () -> shows("Results for 馬太福音 5") && focusText().contains("登山寶訓"));
        assertFalse(shows("Playlists") || shows("Videos"));   // the criterion heads the episode grid alone
    }
}
