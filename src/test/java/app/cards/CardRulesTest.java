/*
 * Robolectric tests of card and widget rules beyond plain field binding, covering which views
 * show, backgrounds, key handling, sizing and input filtering. There is also one check that two
 * matrices held by SwitcherLayouts multiply to the identity over a finite field. Most tests
 * inflate and bind through a presenter's two view-holder calls on a FrameLayout whose context is a
 * set-up activity. Others construct the widget directly with that context. tearDown clears the
 * PreferenceCache singleton, because the highlight test stores a selected tag on it.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import algebra.FieldPolynomial;
import algebra.FiniteField;
import app.binding.SwitcherLayouts;
import app.cards2.ChannelPresenter;
import app.cards2.ProgramCardPresenter;
import app.cards2.RankCardPresenter;
import app.common.AppLog;
import app.config.PreferenceCache;
import app.model.Channel;
import app.model.ChatMessage;
import app.model.EpisodeInfo2;
import app.model.IndexedVodItem;
import app.model.MenuItem;
import cards.ItemSpacing;
import com.midero.goodtv.ui.common.buttonview.CustomActionBtn;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import com.midero.goodtv.ui.home.member.componnet.CustomTitleView;
import com.midero.goodtv.ui.home.member.favoritevideo.FavoriteVideoFragment;
import tv.goodtv.app.goodtv.cn.R;

/** The rules the cards follow: who wrote a chat line, what plays now, ranks, tag prefixes and highlights. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
    /**
     * Gives presenters a parent with a real activity context so their layouts can inflate. It is
     * never added to a window.
     */
    private FrameLayout parent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        // Drops the singleton after every test, so the selectedGroupTag written by the highlight
        // test cannot affect later tests.
        PreferenceCache.instance = null;
    }

    /**
     * Makes the same two presenter calls leanback makes when it shows an item, then returns the
     * card view for lookups.
     */
    private View bind(Presenter presenter, Object item) {
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, item);
        return holder.view;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void chatLineShowsTheUserOrTheHost() throws Exception {
        // The messageId is also the instant from which the expected time string is formatted, so
        // the time shown must be derived from the message id.
        long sent = 1_700_000_000_000L;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(sent);
        View user = bind(new ItemSpacing(), new ChatMessage("{\"messageId\":" + sent
                + ",\"fromAdmin\":false,\"name\":\"Mary\",\"message\":\"Amen\"}"));
        assertEquals(View.VISIBLE, user.findViewById(R.id.tvName).getVisibility());
        assertEquals("Mary", text(user, R.id.tvName));
        assertEquals(View.GONE, user.findViewById(R.id.tvAdminName).getVisibility());
        assertEquals("Amen", text(user, R.id.tvMessage));
        assertEquals(AppLog.formatCalendar(at, 5), text(user, R.id.tvTime));

        // fromAdmin true swaps the views: the name view hides and the admin label shows, even
        // though a name is present.
        View host = bind(new ItemSpacing(), new ChatMessage("{\"messageId\":" + sent
                + ",\"fromAdmin\":true,\"name\":\"Host\",\"message\":\"Welcome\"}"));
        assertEquals(View.GONE, host.findViewById(R.id.tvName).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvAdminName).getVisibility());
        assertEquals("Welcome", text(host, R.id.tvMessage));
    }

    @Test
    public void thePlayingEpisodeShowsTheAnimationInsteadOfProgress() throws Exception {
        // custom_playing true turns on the playing overlay. The progress bar becomes INVISIBLE,
        // not GONE, so the layout keeps its space.
        View card = bind(new ProgramCardPresenter(), new EpisodeInfo2(new JSONObject("{\"episodeId\":5,"
                + "\"displayName\":\"Grace\",\"guest\":\"Mary\",\"programName\":\"Morning Word\",\"playtime\":0.3,"
                + "\"custom_playing\":true}")));
        assertEquals(View.VISIBLE, card.findViewById(R.id.flPlaying).getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.pbar).getVisibility());
        // only a guest: no separator
        assertEquals("Mary", text(card, R.id.tvSubtitle));
    }

    @Test
    public void onlyTheTopTenGetARankIcon() throws Exception {
        // Index 10 is the eleventh item, outside the top ten, so the rank image is the transparent
        // color resource rather than a rank drawable.
        View card = bind(new RankCardPresenter(), new IndexedVodItem(10, new JSONObject("{\"name\":\"Eleventh\"}")));
        assertEquals(R.color.transparent,
                shadowOf(((ImageView) card.findViewById(R.id.ivRank)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tagNamesGetTheHashPrefixByStyleAndRow() {
        TagCardView tag = new TagCardView(parent.getContext());
        // The same name gains or loses the "# " prefix depending only on the first two MenuItem
        // arguments. (1,2) and (6,11) add the prefix; (1,1) leaves the name bare.
        tag.setTagData(new MenuItem(1, 2, 1, "Hope"));
        assertEquals("# Hope", tag.binding.textView.getText().toString());
        tag.setTagData(new MenuItem(1, 1, 1, "Hope"));
        assertEquals("Hope", tag.binding.textView.getText().toString());
        tag.setTagData(new MenuItem(6, 11, 1, "Hope"));
        assertEquals("# Hope", tag.binding.textView.getText().toString());
    }

    @Test
    public void theCurrentItemOfItsRowIsHighlightedUntilSelected() {
        // The cached selectedGroupTag marks the current item. The card below is bound to a
        // different MenuItem instance with the same values and still counts as current, so the
        // match goes by value.
        PreferenceCache.getInstance().selectedGroupTag = new MenuItem(1, 1, 7, "Sort by date");
        TagCardView current = new TagCardView(parent.getContext());
        current.setTagData(new MenuItem(1, 1, 7, "Sort by date"));
        assertEquals(R.drawable.tag_normal_bg_current_deselected,
                shadowOf(current.binding.textView.getBackground()).getCreatedFromResId());
        TagCardView other = new TagCardView(parent.getContext());
        other.setTagData(new MenuItem(1, 1, 8, "Sort by name"));
        assertEquals(R.drawable.tag_normal_bg_selector, shadowOf(other.binding.textView.getBackground()).getCreatedFromResId());
        // Selecting the current card switches it back to the normal selector, so the current-item
        // highlight shows only while the card is not selected.
        current.setSelected(true);
        assertEquals(R.drawable.tag_normal_bg_selector, shadowOf(current.binding.textView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void channelCardKeysStopAtTheFirstRowAndColumnAndGoDownToTheTag() throws Exception {
        // The card's key decisions follow the fragment's selectedRow and selectedItem fields
        // through its selectionListener. The fragment never needs to be attached to an activity.
        ChannelFragment fragment = new ChannelFragment();
        LargeChannelButtonCard card = (LargeChannelButtonCard) bind(new ChannelPresenter(fragment.selectionListener),
                new Channel(new JSONObject("{\"id\":1,\"name\":\"Channel One\"}")));
        View channel = card.findViewById(R.id.largeChannelCardView);
        fragment.selectedRow = 0;
        // On row 0, UP is consumed so focus stays inside the grid. On row 1, UP is passed on.
        assertTrue(card.onKey(channel, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        fragment.selectedRow = 1;
        assertFalse(card.onKey(channel, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        fragment.selectedItem = 1;
        // LEFT is passed on from a later column and consumed only from column 0.
        assertFalse(card.onKey(channel, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        fragment.selectedItem = 0;
        assertTrue(card.onKey(channel, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        // DOWN is consumed and moves focus from the channel view to the card's schedule tag.
        assertTrue(card.onKey(channel, KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertTrue(card.findViewById(R.id.tvTag).isFocused());
    }

    @Test
    public void gridTitleShowsPlayAllOnlyWhileTheGridOffersIt() {
        CustomTitleView title = new CustomTitleView(parent.getContext(), null);
        title.getTitleViewAdapter().setTitle("Favourite videos");
        assertEquals("Favourite videos", text(title, R.id.tvTitle));
        View playAll = title.findViewById(R.id.btnPlayAll);
        // Play all stays hidden until a key listener is set and hides again when the listener is
        // cleared to null.
        assertEquals(View.INVISIBLE, playAll.getVisibility());
        title.setKeyListener(new FavoriteVideoFragment.TitleActionListener(new FavoriteVideoFragment()));
        assertEquals(View.VISIBLE, playAll.getVisibility());
        title.setKeyListener(null);
        assertEquals(View.INVISIBLE, playAll.getVisibility());
    }

    @Test
    public void actionButtonWrapsItsTextAtTheFixedHeight() {
        CustomActionBtn button = new CustomActionBtn(parent.getContext(), null);
        button.setText("Play all");
        // The width is AT_MOST 1000 and the height is unconstrained. The width shrinks to fit the
        // text, while the height is pinned to padding_40dp whatever the UNSPECIFIED spec allows.
        button.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(button.getMeasuredWidth() < 1000);
        assertEquals(parent.getResources().getDimensionPixelSize(R.dimen.padding_40dp), button.getMeasuredHeight());
    }

    @Test
    public void inputViewFiltersTextAndShowsItsError() {
        // maxLength 4 and digits [0-9] in the attribute set drive the filtering. civError supplies
        // the error text shown from the start.
        com.midero.goodtv.ui.common.inputview.CustomInputView input =
                new com.midero.goodtv.ui.common.inputview.CustomInputView(parent.getContext(),
                        Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "4")
                                .addAttribute(android.R.attr.digits, "[0-9]").addAttribute(R.attr.civIcon, "2")
                                .addAttribute(R.attr.civError, "Wrong password").build());
        // The letter is dropped, not the whole input. The six digits are cut to the first four.
        input.setText("9a8");
        assertEquals("98", input.getText());
        input.setText("123456");
        assertEquals("1234", input.getText());
        assertEquals("Wrong password", text(input, R.id.tvError));
        // While an error is set, the edit field uses the error background selector.
        assertEquals(R.drawable.custom_input_bg_error_selector,
                shadowOf(input.findViewById(R.id.etInput).getBackground()).getCreatedFromResId());
        input.showError(null);
        assertEquals("", text(input, R.id.tvError));
    }

    @Test
    public void squaringMatrixTimesItsInverseIsTheIdentity() {
        FiniteField field = new FiniteField(4, 0b10011);
        SwitcherLayouts rings = new SwitcherLayouts(field, new FieldPolynomial(field, new int[] {2, 7, 9, 1}));
        // firstView and thirdView hold the rows of two 3x3 matrices as polynomials. The loop
        // computes entry (i,k) of inverse times squares, adding with XOR and multiplying with
        // field.multiply. It expects 1 on the diagonal and 0 elsewhere.
        FieldPolynomial[] squares = (FieldPolynomial[]) rings.firstView;
        FieldPolynomial[] inverse = (FieldPolynomial[]) rings.thirdView;
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                int sum = 0;
                for (int j = 0; j < 3; j++) {
                    sum ^= field.multiply(inverse[i].coefficient(j), squares[j].coefficient(k));
                }
                assertEquals(i == k ? 1 : 0, sum);
            }
        }
    }
}
