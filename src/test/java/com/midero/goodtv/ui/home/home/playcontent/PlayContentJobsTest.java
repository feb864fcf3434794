// The player screen's jobs, started by the intents the app builds, against the stub server.
package com.midero.goodtv.ui.home.home.playcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;
import com.midero.goodtv.ui.home.home.HomeFragment;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.search.SearchFragment;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.model.EpisodeInfo2;
import app.model.LookbackItem;
import app.model.MessageList;
import app.model.Playlist;
import stub.StubServer;
import tv.goodtv.app.goodtv.cn.R;

/**
 * Each test opens the player screen through one of PlayContentActivity's intent builders and waits
 * for the view model's playlistReady. It then checks the ExoPlayer, or the MediaPlayer used for
 * live streams, and what the stub server recorded; the titles waited for are those the stub server
 * returns.
 */
public class PlayContentJobsTest extends PlayContentTestBase {
    @Test
    public void playsOneEpisodeOfAPlaylist() throws Exception {
        // The intent carries only the episode id, so the three items checked below must come from
        // the server's reply for episode 1.
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        waitForText("起初");
        waitFor("playing", () -> exo().isPlaying());
        // 28 * 60000 + 30000 = 1,710,000 ms, the 28:30 length the player must read from the
        // stream.
        assertEquals(28 * 60000 + 30000, exo().getDuration());
        assertEquals(3, exo().getMediaItemCount());   // its server playlist, from the episode
        assertTrue(itemUri(), itemUri().endsWith("vod/1.m3u8"));
        // views is read from the stub server by reflection, and playing episode 1 must add the key
        // 1 to it.
        waitFor("the view counted", () -> ((Map<?, ?>) serverField("views")).containsKey(1));
    }

    @Test
    public void playsServerPlaylist() throws Exception {
        open(PlayContentActivity.createPlaylistIntent(ctx(), 1, 3));
        waitForText("詩歌集");
        assertEquals(3, exo().getMediaItemCount());
        // A server playlist loops, so after its last item the player goes back to the first.
        assertEquals(Player.REPEAT_MODE_ALL, exo().getRepeatMode());
        assertTrue(itemUri(), itemUri().endsWith("vod/10.m3u8"));
    }

    @Test
    public void playsLocalEpisodeList() throws Exception {
        ArrayList<EpisodeInfo2> list = new ArrayList<>();   // as the member's playlist page builds it for "play all"
        String[] names = {"夫妻同行", "親子時光", "長輩的故事"};
        // Episodes 7, 8 and 9 differ only in id and name, so the title shown identifies the item
        // that plays.
        for (int i = 0; i < 3; i++) list.add(new EpisodeInfo2(7 + i, "" + (7 + i), names[i], "img/ep.png", "陳恩", "", "家的對話", "24:00", 0.0, 10));
        // Start index 1 picks the second episode, so 親子時光 is shown and item index 1 is current.
        open(PlayContentActivity.createEpisodeListIntent(ctx(), new Playlist("家庭", list), 1, "自訂清單"));
        waitForText("親子時光");
        assertEquals(1, exo().getCurrentMediaItemIndex());
        assertEquals(3, exo().getMediaItemCount());
    }

    @Test
    public void playsNetworkChannelThenMoreChannels() throws Exception {
        open(PlayContentActivity.createChannelIntent(ctx(), 101));
        waitForText("講台頻道");
        // The channel's episode list becomes six ExoPlayer items.
        assertEquals(6, exo().getMediaItemCount());
        // usersOf looks through every stub user for one whose channels collection holds 101,
        // logged in or not.
        waitFor("the channel counted", () -> !usersOf("channels", 101).isEmpty());
        openCard("直播頻道", 0);   // "More channels": the live channel, a stream on the other player
        // The switch is checked on the view model's playRequest, not on ExoPlayer, because the
        // live channel plays through the MediaPlayer that streams() checks next.
        waitFor("channel 102", () -> pcf() != null && pcf().viewModel.playRequest.getValue().channelId == 102);
        waitFor("its stream", () -> streams("media/live/net102.m3u8"));
    }

    @Test
    public void playsLiveTvThenMoreChannels() throws Exception {
        // tvIntent builds the action 4 intent directly from extras, as the channel cards do.
        open(tvIntent(1));
        // streams() compares the MediaPlayer's data source with the resource server URL plus this
        // path, and also requires it to be playing.
        waitFor("channel 1's stream", () -> streams("media/live/ch1.m3u8"));
        waitForText("第一台");
        // The controls must be visible so that openCard's Down presses move from them into the
        // rows under the player.
        showControls();
        openCard("第一台", 1);   // "More channels": the second TV channel
        waitFor("channel 2", () -> pcf() != null && pcf().viewModel.playRequest.getValue().tvChannelId == 2);
        waitFor("channel 2's stream", () -> streams("media/live/ch2.m3u8"));
    }

    @Test
    public void looksBackThenNextProgram() throws Exception {
        // schedule() opens TV channel 1's schedule screen and returns its model once the 00:00
        // slot is shown.
        ProgramScheduleModel model = schedule();
        LookbackItem program = model.scheduleLiveData.getValue().findDay(yesterday()).programList.get(0);   // yesterday's can all be replayed
        lookBack(model, program);
        // The replay URL holds the channel, yesterday()'s year-month-day string and the slot start
        // as HHmm, so the first entry gives 0000.
        assertTrue(itemUri(), itemUri().contains("replay/ch1/" + yesterday() + "/0000"));
        assertTrue(exo().isPlaying());
        waitForText(program.getEpisodeName());
        action("Next");   // the schedule's next program
        // Next follows the whole schedule passed as BUNDLE_KEY_PROGRAM_ALL_SCHEDULE, so the URL
        // moves from .../0000 to .../0100.
        waitFor("the 01:00 replay", () -> itemUri().contains("replay/ch1/" + yesterday() + "/0100"));
    }

    @Test
    public void pauseSeekRestartNextPrevious() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        showControls();
        key(KeyEvent.KEYCODE_DPAD_CENTER);   // the play/pause button
        waitFor("paused", () -> !exo().isPlaying());
        // The paused position is the baseline against which the seek is measured.
        long paused = exo().getCurrentPosition();
        // The first Right only moves the focus from play/pause to the seek bar.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(focused() instanceof android.widget.SeekBar);
        key(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Together, the four presses must move the position at least 4000 ms past the paused
        // position.
        waitFor("a seek forward", () -> exo().getCurrentPosition() >= paused + 4000);
        // Seeking while paused must not resume playback.
        assertFalse(exo().isPlaying());
        action("Restart");
        // Restart both seeks to the start and plays; the 3000 ms bound leaves time for the
        // polling.
        waitFor("restarted", () -> exo().isPlaying() && exo().getCurrentPosition() < 3000);
        action("Next");
        waitFor("the second episode", () -> exo().getCurrentMediaItemIndex() == 1 && shows("伊甸園"));
        action("Previous");   // as ExoPlayer does: after 3 s of play it restarts the item, a second press goes back
        waitFor("the item restarted or left", () -> exo().getCurrentMediaItemIndex() == 0 || exo().getCurrentPosition() < 3000);
        // If Previous only restarted the second episode, Center on the still-focused action
        // presses it a second time.
        if (exo().getCurrentMediaItemIndex() == 1) key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitFor("the first episode", () -> exo().getCurrentMediaItemIndex() == 0 && shows("起初"));
    }

    @Test
    public void speedAndAudioLanguage() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        action("Speed");
        pick("1.5x");
        waitFor("speed 1.5", () -> exo().getPlaybackParameters().speed == 1.5f);
        action("Audio");
        pick("Taiwanese");
        // After Taiwanese is picked, track group 1 of the current tracks must have its first track
        // selected.
        waitFor("the second audio track", () -> exo().getCurrentTracksInfo().getTrackGroupInfos().get(1).isTrackSelected(0));
    }

    @Test
    public void skipsTheOpening() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));   // the server gives its opening as 15 (seconds)
        showControls();
        waitForText("Skip intro");                                   // shown once the duration is known
        // Up from the controls' starting focus reaches the Skip intro button.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Skip intro", focusedText());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The window from 15000 to 17000 ms allows for the play that goes on while the wait polls.
        waitFor("the end of the opening", () -> exo().getCurrentPosition() >= 15000 && exo().getCurrentPosition() < 17000);
    }

    @Test
    public void likeAsMember() throws Exception {
        startApp();
        login();
        // play, not open, is used so that startApp is not called again after the login.
        play(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        waitForText("Like");
        action("Like");
        // users().get("m1") is member 1's record, and episode 1 must be in its favorites.
        waitFor("the member's favourite", () -> usersOf("favorites", 1).contains(users().get("m1")));
        // The action's label turns to Unlike once the like is done.
        waitForText("Unlike");
    }

    @Test
    public void addToPlaylistResumesAfterLogin() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        action("Add to playlist");
        // Adding needs a member, so member 1 confirms the login, and the player screen must then
        // be back on top.
        confirmLogin(1);
        waitForActivity(PlayContentActivity.class);
        pick("詩歌");   // the member's second playlist
        waitFor("the episode in it", () -> {
            JSONArray lists = field(users().get("m1"), "playlists");
            // The expected [10,1] means episode 1 is appended after that playlist's existing
            // episode 10.
            return lists.optJSONObject(1).optJSONArray("episodeIds").toString().equals("[10,1]");
        });
    }

    @Test
    public void idleTimeoutPausesUntilConfirmed() throws Exception {
        // The stub server is given a short idle timeout, and the finally block sets it back to 0
        // so that later tests are not interrupted.
        StubServer.command("timeout 2");
        try {
            open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
            waitFor("the idle dialog", () -> shows("Still watching?"));
            // While the dialog is open, playback is paused.
            assertFalse(exo().isPlaying());
            confirm();
            // Confirming must both close the dialog and resume play.
            waitFor("playing again", () -> dialog() == null && exo().isPlaying());
        } finally {
            StubServer.command("timeout 0");
        }
    }

    @Test
    public void moreEpisodesRowPlaysTheEpisode() throws Exception {
        open(PlayContentActivity.createEpisodeIntent(ctx(), 1));
        showControls();
        openCard("伊甸園", 2);   // "More episodes" (the program's others): 伊甸園, 選擇, 登山寶訓
        // A More episodes card replaces the queue with that one episode, so the item count drops
        // to 1.
        waitFor("episode 4 alone", () -> pcf() != null && shows("登山寶訓") && exo().getMediaItemCount() == 1);
        assertTrue(itemUri(), itemUri().endsWith("vod/4.m3u8"));
    }

    @Test
    public void homeAndSearchItemsShowThosePagesOfTheMainScreen() throws Exception {
        startApp();
        String[] items = {"Home", "Search"};
        Class<?>[] pages = {HomeFragment.class, SearchFragment.class};
        for (int i = 0; i < 2; i++) {
            sideMenu().selectMenuIndex(4);                              // Programs, under the screens below
            // The program page and then the player are stacked on the main screen for each of the
            // two passes.
            start(ProgramContentActivity.createIntent(ctx(), "晨光講台", 11, 1, true, "晨光講台"), -1);
            play(PlayContentActivity.createEpisodeIntent(ctx(), 1));
            showControls();
            openCard("Search", i == 0 ? 1 : 0);                         // the row "Search | Home"
            Class<?> page = pages[i];
            String item = items[i];
            // Reaching the page means both screens above are gone, with only the main screen left
            // on the stack, its fragment matching pages[i] and the side menu item focused.
            waitFor(item + " on the main screen", () -> top() == main() && stack.size() == 1
                    && page.isInstance(main().fragmentNavigator.currentFragment) && item.equals(focusedText()));
        }
    }

    @Test
    public void liveChatRoom() throws Exception {
        startApp();
        login();
        play(PlayContentActivity.createChannelIntent(ctx(), 102));
        showControls();
        // Up is pressed at most three times until Chat is focused.
        for (int i = 0; i < 3 && !focusedText().equals("Chat"); i++) key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_CENTER);   // opens the chat room: the history first
        waitFor("the history", () -> shows("大家平安！") && shows("歡迎來到直播聊天室"));
        // memberOf is a field of the stub server's chat object, and the wait looks for member 1
        // among its values.
        Map<?, Integer> members = field(serverField("chat"), "memberOf");
        waitFor("the join as member 1", () -> members.containsValue(1));
        // The say command posts a message to channel 102's room from the server side.
        StubServer.command("say 102 哈利路亞");
        waitForText("哈利路亞");
        StubServer.command("banmember 2");   // the second member's messages go
        // 大家平安！ disappears with member 2's messages, while the new 哈利路亞 stays.
        waitFor("the member's messages gone", () -> !shows("大家平安！") && shows("哈利路亞"));
        MessageList messages = pcf().viewModel.chatMessages.getValue();
        // id stays -1 if no message has that text.
        long id = -1;
        for (int i = 0; i < messages.size(); i++) {
            // Each message's JSON "message" field is compared, and the last match gives the id
            // used to ban it.
            if (messages.getMessage(i).json.optString("message").equals("哈利路亞")) id = messages.getMessage(i).getMessageId();
        }
        StubServer.command("banmsg " + id);
        // Only the banned message goes, and the welcome line stays.
        waitFor("the message gone", () -> !shows("哈利路亞") && shows("歡迎來到直播聊天室"));
        showControls();
        // Up is pressed at most four times until ibClose holds the focus.
        for (int i = 0; i < 4 && focused().getId() != R.id.ibClose; i++) key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_CENTER);   // closes the chat room
        // Closing sets the chat view to GONE and shows the Chat action again.
        waitFor("the chat room closed", () -> pcf().binding.networkLiveChatRoomView.getVisibility() == View.GONE && shows("Chat"));
    }
}
