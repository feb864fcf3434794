// Search page jobs from MainActivity against the stub server: the search box with its kept history, the popular tags
// (a playlist row and a video grid), the recommended channels and more videos; result rows after failed replies.
package com.midero.goodtv.ui.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.util.List;

import org.junit.Test;

import app.common.AppLog;
import app.config.PreferenceCache;
import testsupport.AppTest;

public class SearchJobsTest extends AppTest {
    static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, UP = KeyEvent.KEYCODE_DPAD_UP,
            CENTER = KeyEvent.KEYCODE_DPAD_CENTER;

    /** The side menu's Search entry (Up from Home), then Right into the page: the search box. */
    SearchFragment openSearch() throws Exception {
        sideMenu().selectMenuIndex(1);
        waitFor("the search page", () -> main().fragmentNavigator.currentFragment instanceof SearchFragment && shows("# 信心"));
        key(RIGHT);
        waitFor("the search box", () -> focused() instanceof EditText);
        return (SearchFragment) main().fragmentNavigator.currentFragment;
    }

    Intent play() throws Exception {
        key(CENTER);
        PlayContentActivity player = waitForActivity(PlayContentActivity.class);
        player.finish();
        waitFor("back", () -> top() == main());
        return player.getIntent();
    }

    void search(String keyword, String expected) throws Exception {
        type(keyword);
        key(KeyEvent.KEYCODE_ENTER);
        waitForText(expected);
    }

    @Test
    public void recommendedChannelsAndMoreVideosPlay() throws Exception {
        startApp();
        SearchFragment f = openSearch();
        waitFor("the more-videos row", () -> f.getRowById(3) != null);
        key(DOWN, DOWN);                                             // tags -> the first recommended channel
        Intent channel = play();
        assertEquals(2, channel.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(101, channel.getIntExtra("BUNDLE_KEY_CHANNEL_ID", 0));
        key(DOWN);                                                   // the more-videos grid
        Intent episode = play();
        assertEquals(1, episode.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(4, episode.getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));   // 登山寶訓, the most viewed
    }

    @Test
    public void keywordsGiveAVideoGridAndAreKeptAsHistoryNewestFirst() throws Exception {
        startApp();
        openSearch();
        search("祷告", "主禱文");                                     // simplified input is searched as traditional
        key(UP);                                                     // history tag row -> search box
        search("沒有這個", "No results found");
        List<String> t = texts();
        assertTrue(t.indexOf("沒有這個") < t.indexOf("祷告") && t.indexOf("祷告") < t.indexOf("# 信心"));
        String kept = PreferenceCache.getInstance().getString("SP_KEY_SEARCH_RECORD");
        assertTrue(kept.contains("沒有這個") && kept.contains("祷告"));
        key(RIGHT, CENTER);                                          // the older keyword again
        waitForText("主禱文");
        t = texts();
        assertTrue(t.indexOf("祷告") < t.indexOf("沒有這個"));
        key(DOWN);
        Intent episode = play();
        assertEquals(5, episode.getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));
    }

    @Test
    public void aPopularTagGivesRecommendedPlaylistsFirstAndAVideoGrid() throws Exception {
        startApp();
        openSearch();
        key(DOWN, CENTER);                                           // "# 信心"
        waitForText("Playlists");
        key(DOWN);
        waitForText("Videos");
        List<String> t = texts();
        assertTrue(t.indexOf("創世記精選") < t.indexOf("詩歌集") && t.indexOf("詩歌集") < t.indexOf("Videos"));
        Intent playlist = play();
        assertEquals(3, playlist.getIntExtra("BUNDLE_KEY_ACTION", 0));
        assertEquals(1, playlist.getIntExtra("BUNDLE_KEY_PLAYLIST_ID", 0));
        key(DOWN);
        assertEquals(4, play().getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));
    }

    @Test
    public void failedRepliesStillGiveTheNoDataRow() throws Exception {
        startApp();
        openSearch();
        String api = AppLog.apiServerUrl;
        AppLog.apiServerUrl = "http://127.0.0.1:9/api/";             // the server can't be reached
        try {
            key(DOWN, CENTER);                                       // a popular tag: both searches fail
            waitForText("No results found");
        } finally {
            AppLog.apiServerUrl = api;
        }
    }
}
