// Shared steps of the player screen's tests: opening it by the intents the app builds, the controls by keys, the
// MediaPlayer's stream and what the stub server holds.
package com.midero.goodtv.ui.home.home.playcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.exoplayer2.ExoPlayer;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleActivity;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleFragment;
import com.midero.goodtv.ui.home.channel.programschedule.ProgramScheduleModel;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import app.base2.BaseActivity;
import app.dialog.PlaylistDialog;
import testsupport.AppTest;
import tv.goodtv.app.goodtv.cn.R;

public abstract class PlayContentTestBase extends AppTest {
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app, then the player screen with intent; waits until its list is loaded. */
    void open(Intent intent) throws Exception {
        startApp();
        play(intent);
    }

    void play(Intent intent) throws Exception {
        start(intent, -1);
        waitFor("the player", () -> pcf() != null && Boolean.TRUE.equals(pcf().viewModel.playlistReady.getValue()));
    }

    /** The TV channel intent (action 4) as the channel cards and the schedule build it. */
    static Intent tvIntent(int channel) {
        return new Intent(ctx(), PlayContentActivity.class).putExtra("BUNDLE_KEY_ACTION", 4).putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", channel);
    }

    PlayContentFragment pcf() {
        return top() instanceof PlayContentActivity ? (PlayContentFragment) ((PlayContentActivity) top()).fragmentNavigator.currentFragment : null;
    }

    ExoPlayer exo() {
        return pcf().viewModel.player.exoPlayer;
    }

    String itemUri() {
        return pcf().viewModel.player.getItem(exo().getCurrentMediaItemIndex()).localConfiguration.uri.toString();
    }

    /** Whether the MediaPlayer (live streams) plays this stream of the stub server. */
    boolean streams(String path) {
        android.media.MediaPlayer mp = pcf().viewModel.player.localPlayer.mediaPlayer;
        return mp != null && mp.isPlaying()
                && shadowOf(mp).getDataSource().equals(DataSource.toDataSource(ctx().getString(R.string.resource_server_url) + path));
    }

    void showControls() throws Exception {
        if (pcf().binding.rlController.getVisibility() != View.VISIBLE) key(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    /** Shows the controls, moves up and down the action list to the action with this label and presses it. */
    void action(String label) throws Exception {
        focusAction(label);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Shows the controls and moves up and down the action list to the action with this label. */
    void focusAction(String label) throws Exception {
        showControls();
        for (int i = 0; i < 10 && !focusedText().equals(label); i++) key(KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < 10 && !focusedText().equals(label); i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(label, focusedText());
    }

    /** Moves the list dialog's highlight to the row with this text and presses it. */
    void pick(String row) throws Exception {
        waitFor("a list dialog", () -> dialog() instanceof PlaylistDialog);
        ListView list = ((PlaylistDialog) dialog()).listView;
        for (int i = 0; i < 8 && !row.equals(list.getSelectedItem()); i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(row, list.getSelectedItem());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Presses the focused dialog's button (Down first when the focus is on its button panel). */
    void confirm() throws Exception {
        if (!(focused() instanceof android.widget.Button)) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Presses Down (into the rows under the player) until the focused card shows text, then Right rights times and Center. */
    void openCard(String text, int rights) throws Exception {
        for (int i = 0; i < 8 && !focusedText().contains(text); i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(focusedText(), focusedText().contains(text));
        for (int i = 0; i < rights; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** TV channel 1's schedule screen, as the channel page opens it; its model once the schedule is loaded. */
    ProgramScheduleModel schedule() throws Exception {
        startApp();
        start(new Intent(ctx(), ProgramScheduleActivity.class).putExtra("BUNDLE_KEY_PROGRAM_CHANNEL", 1), -1);
        waitForText("00:00");
        return ((ProgramScheduleFragment) ((BaseActivity) top()).fragmentNavigator.currentFragment).viewModel;
    }

    /** Plays a program as the schedule list sends it when picked. */
    void lookBack(ProgramScheduleModel model, app.model.LookbackItem program) throws Exception {
        start(tvIntent(1).putExtra("BUNDLE_KEY_PROGRAM_SCHEDULE", program.toString())
                .putExtra("BUNDLE_KEY_PROGRAM_ALL_SCHEDULE", model.scheduleLiveData.getValue().toString()), -1);
        waitFor("the replay", () -> pcf() != null && pcf().viewModel.player.playbackReady);
    }

    static String yesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return String.format(Locale.US, "%tY%<tm%<td", day);
    }

    /** A field of an object of the stub server (its users' favourites, playlists, channels; the chat's members). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stub server's users: "m" + memberId for members, "u" + uuid for logged-out devices. */
    @SuppressWarnings("unchecked")
    Map<String, Object> users() {
        return (Map<String, Object>) serverField("users");
    }

    Collection<Object> usersOf(String field, Object value) {
        return users().values().stream().filter(u -> ((Collection<?>) field(u, field)).contains(value)).toList();
    }
}
