// Shared steps of the program screens' tests: keys, the texts a view shows, the way from the side menu to a program
// and to one of its episodes, and what the stub server holds for a member.
package com.midero.goodtv.ui.home.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;
import com.midero.goodtv.ui.home.program.videocontent.ProgramVideoContentActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import app.base2.BaseActivity;
import testsupport.AppTest;

public abstract class ProgramScreensTest extends AppTest {
    static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, OK = KeyEvent.KEYCODE_DPAD_CENTER;

    /** The texts inside a view, joined by spaces. */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(t);
        }
        return sb.toString();
    }

    String focusText() {
        return text(focused());
    }

    /** The side menu's Programs entry (what Up/Down do), into the tag strip, then right to tag number tag (0 first). */
    void openTag(int tag, String card) throws Exception {
        sideMenu().selectMenuIndex(4);
        waitForText("晨光講台");
        key(RIGHT);
        for (int i = 0; i < tag; i++) key(RIGHT);
        waitForText(card);
    }

    /** Opens the program card named card under tag number tag. */
    void openProgram(int tag, String card) throws Exception {
        openTag(tag, card);
        key(DOWN);
        assertEquals(card, focusText());
        key(OK);
        waitForActivity(ProgramContentActivity.class);
    }

    /** Opens the episode whose card has the focus once its name shows (a program content screen). */
    void openEpisode(String episode) throws Exception {
        waitForText(episode);
        assertTrue(focusText().contains(episode));
        key(OK);
        waitForActivity(ProgramVideoContentActivity.class);
        waitFor("the episode's detail", () -> shows(episode) && shows("First aired"));
    }

    void waitForToast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static long contentScreens() {
        return BaseActivity.activityStack.stream().filter(a -> a instanceof ProgramContentActivity).count();
    }

    /** A field of what the server holds for a member (favorites, playlists...). */
    Object serverUser(int member, String field) {
        try {
            Object user = ((Map<?, ?>) serverField("users")).get("m" + member);
            Field f = user.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(user);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An episode of the server's data (changed by a test for a server-side state, restored after). */
    JSONObject serverEpisode(int index) throws Exception {
        return ((JSONObject) serverField("data")).getJSONArray("episodes").getJSONObject(index);
    }

    /** What a member's custom playlist holds on the server. */
    Set<Integer> serverPlaylist(int member, int playlistId) throws Exception {
        JSONArray lists = (JSONArray) serverUser(member, "playlists");
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < lists.length(); i++) {
            if (lists.getJSONObject(i).getInt("id") != playlistId) continue;
            JSONArray eps = lists.getJSONObject(i).getJSONArray("episodeIds");
            for (int j = 0; j < eps.length(); j++) ids.add(eps.getInt(j));
        }
        return ids;
    }
}
