// The rules under the player's jobs: who may like and add to a playlist (login, vodDisabled), the forced logout
// (code 46), a failed reply, and a replay without rights.
package com.midero.goodtv.ui.home.home.playcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.config.LoginManager;
import app.model.LookbackItem;
import stub.StubServer;
import tv.goodtv.app.goodtv.screen.main.MainActivity;

/**
 * Each test sets the stub server or the login state, works the player screen and checks the
 * server's records, the login state or the screen.
 */
public class PlayContentRulesTest extends PlayContentTestBase {
    @Test
    public void likeWhenLoggedOutStaysOnTheDevice() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        waitForText("Like");
        action("Like");
        waitForText("Unlike");
        Thread.sleep(300);   // a request would have reached the server by now
        tick();
        // No stub user, logged in or not, holds episode 1 among its favourites.
        assertTrue(usersOf("favorites", 1).isEmpty());
    }

    @Test
    public void vodDisabledEpisodeCannotBeLikedOrAdded() throws Exception {
        JSONArray episodes = ((JSONObject) serverField("data")).getJSONArray("episodes");
        // The flag is set on the server's sixth episode entry, the one played below, and is
        // removed in finally so that other tests see it unchanged.
        JSONObject episode6 = episodes.getJSONObject(5);
        episode6.put("vodDisabled", true);
        try {
            startApp();
            login();
            play(PlayContentActivity.createEpisodeIntent(ctx(), 6));   // alone (in no playlist)
            waitFor("its controls", () -> shows("天國的比喻") && shows("Like"));
            // With vodDisabled, Like is still offered but Add to playlist is not.
            assertFalse(shows("Add to playlist"));
            action("Like");
            waitForText("Unlike");
            play(PlayContentActivity.createChannelIntent(ctx(), 101));   // in a channel's episode list
            waitFor("the channel's first episode", () -> shows("講台頻道") && shows("Add to playlist"));
            showControls();
            // From the first card, five Right presses reach episode 6, index 5 of the channel's
            // list.
            openCard("起初", 5);
            waitFor("episode 6 in the channel", () -> exo().getCurrentMediaItemIndex() == 5);
            for (int i = 0; i < 6 && !shows("Speed"); i++) key(KeyEvent.KEYCODE_DPAD_UP);   // back up to the controls
            assertTrue(screen(), shows("天國的比喻") && shows("Speed"));
            assertFalse(shows("Add to playlist"));
            // Even after the like above, member 1's favourites on the server do not hold episode
            // 6.
            assertFalse(usersOf("favorites", 6).contains(users().get("m1")));
        } finally {
            episode6.remove("vodDisabled");
        }
    }

    @Test
    public void endedSessionLogsOutAndGoesHome() throws Exception {
        startApp();
        login();
        play(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        waitForText("Like");
        focusAction("Like");
        StubServer.command("expire");   // the server ends the session (a playback report may be refused first)
        key(KeyEvent.KEYCODE_DPAD_CENTER);             // Like
        waitFor("the alert", () -> dialog() != null && shows("登入已逾時"));
        // The login is dropped as soon as the alert shows, before the alert is confirmed.
        assertFalse(LoginManager.getInstance().isLoggedIn());
        confirm();
        waitForActivity(MainActivity.class);
    }

    @Test
    public void unknownPlaylistShowsTheServersMessage() throws Exception {
        startApp();
        // The stub server has no playlist 99.
        start(PlayContentActivity.createPlaylistIntent(ctx(), 1, 99), -1);
        waitFor("the server's message", () -> "找不到播放清單".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed reply, nothing is loaded into the player.
        assertEquals(0, pcf().viewModel.player.items.size());
    }

    @Test
    public void replayWithoutRightsIsMaskedAndMuted() throws Exception {
        ProgramScheduleModel model = schedule();
        LookbackItem noRights = null;   // yesterday's slot of the episode the server may not replay
        for (LookbackItem p : model.scheduleLiveData.getValue().findDay(yesterday()).programList) {
            // When more than one slot matches, the last one is taken.
            if (p.getCustomState() == 5) noRights = p;
        }
        lookBack(model, noRights);
        waitFor("the mask", () -> pcf().binding.ivMask.getVisibility() == View.VISIBLE);
        // The volume must be exactly 0, with no tolerance.
        assertEquals(0f, exo().getVolume(), 0f);
    }
}
