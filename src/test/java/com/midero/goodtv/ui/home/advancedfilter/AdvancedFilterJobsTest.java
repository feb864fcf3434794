// Advanced filter jobs from MainActivity against the stub server: the five chip rows (program, attribute, year,
// language, sort) feed the result grid, a result plays, "to top"; saved choices come back; no popular programs.
package com.midero.goodtv.ui.home.advancedfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.midero.goodtv.ui.home.home.playcontent.PlayContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.cards.TagCardView;
import app.config.PopularProgramManager;
import app.config.PreferenceCache;
import app.model.Action;
import app.model.EpisodeCollection;
import app.sidemenu.SideMenuItemView;
import testsupport.AppTest;

public class AdvancedFilterJobsTest extends AppTest {
    static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LEFT = KeyEvent.KEYCODE_DPAD_LEFT, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            CENTER = KeyEvent.KEYCODE_DPAD_CENTER;

    /** Down from Home to the side menu's Filter entry: the page with its chips and the first results. */
    AdvancedFilterFragment openFilter() throws Exception {
        key(DOWN, DOWN, DOWN);
        waitFor("the filter page", () -> main().fragmentNavigator.currentFragment instanceof AdvancedFilterFragment
                && shows("Most popular") && ((AdvancedFilterFragment) main().fragmentNavigator.currentFragment).viewModel.searchResult.getValue() != null);
        return (AdvancedFilterFragment) main().fragmentNavigator.currentFragment;
    }

    /** The episode ids of the result grid, in order. */
    static List<Integer> results(AdvancedFilterFragment f) {
        List<Integer> ids = new ArrayList<>();
        EpisodeCollection c = f.viewModel.searchResult.getValue();
        for (int i = 0; c != null && i < c.getCount(); i++) ids.add(c.getEpisode(i).getId());
        return ids;
    }

    @Test
    public void chipsFeedTheResultGridWhichPlaysAndGoesBackToTop() throws Exception {
        startApp();
        AdvancedFilterFragment f = openFilter();
        key(RIGHT);                                                  // into the page: the program row's chip
        assertTrue(focused() instanceof TagCardView);
        for (int i = 0; i < 5 && !(focused() instanceof SideMenuItemView); i++) key(LEFT);
        assertEquals("Filter", focusedText());                       // back on the page's own entry
        assertTrue(top() == main());
        key(RIGHT, DOWN, DOWN, LEFT, CENTER);                        // program, attribute, year: "All"
        waitFor("晨光講台's sermons, newest first", () -> results(f).equals(List.of(6, 5, 4, 3, 2, 1)));
        key(DOWN, DOWN, LEFT, CENTER);                               // language, sort: "Most popular"
        waitFor("most viewed first", () -> results(f).equals(List.of(4, 5, 1, 2, 3, 6)));
        assertEquals(8888, PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_YEAR"));
        assertEquals(1, PreferenceCache.getInstance().getInt("SP_KEY_ADVANCED_FILTER_SORT"));
        key(DOWN);                                                   // the grid's first video
        waitForText("登山寶訓");
        key(CENTER);
        PlayContentActivity player = waitForActivity(PlayContentActivity.class);
        assertEquals(4, player.getIntent().getIntExtra("BUNDLE_KEY_EPISODE_ID", 0));
        player.finish();
        waitFor("back", () -> top() == main());
        key(DOWN, DOWN);
        waitFor("BACK TO TOP", () -> focused() instanceof TextView && "BACK TO TOP".equals(((TextView) focused()).getText().toString().toUpperCase()));
        key(CENTER);
        waitFor("the grid's first video again", () -> f.currentRow == 1 && focusedText().contains("登山寶訓"));
    }

    @Test
    public void savedChoicesComeBackAndFilterByAttributeAndLanguage() throws Exception {
        startApp();
        PreferenceCache p = PreferenceCache.getInstance();
        p.putLong("SP_KEY_ADVANCED_FILTER_PROGRAM", 8888);          // All
        p.putLong("SP_KEY_ADVANCED_FILTER_ATTRIBUTE", 2);           // 訪談
        p.putLong("SP_KEY_ADVANCED_FILTER_YEAR", 8888);
        p.putLong("SP_KEY_ADVANCED_FILTER_LANGUAGE", 2);            // Taiwanese
        p.putLong("SP_KEY_ADVANCED_FILTER_SORT", 2);                // newest
        AdvancedFilterFragment f = openFilter();
        waitFor("讚美之聲's songs", () -> results(f).equals(List.of(12, 11, 10)));
        key(RIGHT, DOWN);
        waitFor("the saved attribute chip focused", () -> focused() instanceof TagCardView && ((TagCardView) focused()).tagData.getName().equals("訪談"));
    }

    @Test
    public void withoutPopularProgramsTheProgramRowHoldsAllAndOther() throws Exception {
        startApp();
        PopularProgramManager programs = PopularProgramManager.getInstance();
        waitFor("the popular programs", () -> programs.programData != null);
        programs.programData = new Action("{\"popularPrograms\":[]}", 2);   // an empty list from the server
        openFilter();
        List<String> t = texts();
        int row = t.indexOf("Programs");
        assertEquals(List.of("All", "Other", "Category"), t.subList(row + 1, row + 4));
        assertFalse(shows("晨光講台"));
    }
}
