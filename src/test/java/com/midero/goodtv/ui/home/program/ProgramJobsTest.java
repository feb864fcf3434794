// Programs and program content jobs from MainActivity against the stub server: the tag strip and the card grid with
// its edge keys, a program's sub-node row, episode grid and way back to the root, the add button behind the login
// gate, and a failed reply.
package com.midero.goodtv.ui.home.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.ShadowOverlayContainer;

import com.midero.goodtv.ui.home.program.programcontent.ProgramContentActivity;

import java.util.Set;

import org.junit.Test;

import app.dialog.PlaylistDialog;
import app.sidemenu.SideMenuItemView;

public class ProgramJobsTest extends ProgramScreensTest {
    /** Whether the view shows under leanback's dimming overlay (a row's default select effect). */
    static boolean dimmed(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) if (p instanceof ShadowOverlayContainer) return true;
        return false;
    }

    @Test
    public void programsShowTagsAndCardsAndACardOpensItsProgram() throws Exception {
        startApp();
        openTag(0, "晨光講台");
        assertEquals("講道", focusText());
        assertTrue(shows("生活"));
        key(RIGHT);                                 // the next tag replaces the cards by its own
        waitFor("the cards of 生活", () -> shows("家的對話") && shows("讚美之聲") && !shows("晨光講台"));
        key(DOWN, RIGHT);
        assertEquals("讚美之聲", focusText());
        key(OK);
        waitForActivity(ProgramContentActivity.class);
        waitForText("清晨的歌");
        assertTrue(shows("Programs > 讚美之聲") && shows("感恩之歌") && shows("平安夜"));
    }

    @Test
    public void edgeKeysMoveBetweenTagsCardsAndTheSideMenu() throws Exception {
        startApp();
        openTag(0, "晨光講台");
        key(LEFT);                                  // the first tag: back to the side menu
        assertTrue(focused() instanceof SideMenuItemView);
        key(RIGHT, RIGHT);
        waitForText("讚美之聲");
        key(DOWN, RIGHT, DOWN);                     // the last row keeps the focus
        assertEquals("讚美之聲", focusText());
        key(UP);                                    // the top row: up to the tags
        assertEquals("生活", focusText());
        key(DOWN, LEFT);
        assertEquals("家的對話", focusText());
        key(LEFT);                                  // the first column: back to the side menu
        assertTrue(focused() instanceof SideMenuItemView);
    }

    @Test
    public void programContentOpensSubNodesAndGoesBackToTheRoot() throws Exception {
        startApp();
        openProgram(0, "晨光講台");
        waitForText("Series(2)");
        assertEquals("創世記系列", focusText());
        assertTrue(shows("福音書系列") && shows("Programs > 晨光講台"));
        assertFalse(dimmed(viewWithText("Programs > 晨光講台")));   // the rows have no select effect: the unfocused title row isn't dimmed
        assertFalse(shows("ADD TO PLAYLIST"));      // no episodes of its own: nothing to add
        key(OK);                                    // a sub node opens over the root
        waitForText("BACK TO 晨光講台");
        assertEquals(2, contentScreens());
        assertTrue(shows("Programs > 晨光講台 > 創世記系列") && shows("Episodes(3)") && shows("起初") && shows("選擇"));
        key(DOWN);
        assertEquals("Back to 晨光講台", focusText());
        key(OK);
        waitFor("the root program again", () -> contentScreens() == 1 && shows("Series(2)"));
        assertFalse(shows("BACK TO"));
    }

    @Test
    public void addingAProgramAsksForALoginThenAddsItsEpisodes() throws Exception {
        startApp();
        openProgram(1, "家的對話");
        waitForText("夫妻同行");
        key(UP);
        assertEquals("Add to playlist", focusText());
        key(OK);                                    // logged out: the login screen first
        confirmLogin(1);
        waitFor("the playlist picker", () -> dialog() instanceof PlaylistDialog && shows("我的清單") && shows("詩歌"));
        key(OK);                                    // the first playlist
        waitForToast("Added to your playlist.");
        assertEquals(Set.of(1, 7, 8, 9), serverPlaylist(1, 1));
        assertTrue(top() instanceof ProgramContentActivity);
    }

    @Test
    public void aMissingNodeShowsTheServerMessage() throws Exception {
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tvapp://program?nodeId=999")));
        waitForActivity(ProgramContentActivity.class);
        waitFor("the alert", () -> dialog() != null && shows("找不到節目"));
    }
}
