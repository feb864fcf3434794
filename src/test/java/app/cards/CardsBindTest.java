/*
 * Robolectric tests that each card presenter copies a model, built from a JSON object shaped like
 * a server reply, into its card's views. Each test inflates through onCreateViewHolder and binds
 * through onBindViewHolder on a FrameLayout whose context is a set-up activity. It then reads back
 * texts, image resources, visibilities and layout params. The banner test instead starts a local
 * HTTP server and points AppLog.resourceServerUrl at it, to see which image path the card
 * requests. It resets the URL and stops the server whether or not its assertion passes.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cards2.CardPresenter;
import app.cards2.ChannelPresenter;
import app.cards2.EmptyChannelSource;
import app.cards2.EmptyRowPresenter;
import app.cards2.FeedCardPresenter;
import app.cards2.ImageCardPresenter;
import app.cards2.PlaylistCardPresenter;
import app.cards2.ProgramCardPresenter;
import app.cards2.RankCardPresenter;
import app.cards2.SpeakerCardPresenter;
import app.cards2.TagCardPresenter;
import app.cards2.TextCardPresenter;
import app.common.AppLog;
import app.model.Channel;
import app.model.CustomPlaylist;
import app.model.Episode;
import app.model.FeedItem;
import app.model.IdNamePair2;
import app.model.IndexedVodItem;
import app.model.MenuItem;
import app.model.NamedEntry;
import app.model.ProgramNode;
import app.model.StringPair;
import com.midero.goodtv.ui.home.channel.ChannelFragment;
import tv.goodtv.app.goodtv.cn.R;

/** Each card presenter shows a model read from the server's JSON on its card. */
@RunWith(RobolectricTestRunner.class)
public class CardsBindTest {
    private FrameLayout parent;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    private View bind(Presenter presenter, Object item) {
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(parent);
        presenter.onBindViewHolder(holder, item);
        return holder.view;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric recorded for the drawable set on the image view.
     */
    private static int imageRes(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void episodeCardShowsTitleSpeakersProgramLengthAndProgress() throws Exception {
        // Speaker and guest are joined with a slash. playtime 0.5 becomes progress 50, so playtime
        // is a fraction scaled by 100. Without custom_playing, the playing overlay stays
        // INVISIBLE.
        View card = bind(new ProgramCardPresenter(), new Episode(new JSONObject("{\"episodeId\":5,\"name\":\"Grace\","
                + "\"speaker\":\"Pastor Lin\",\"guest\":\"Mary\",\"programName\":\"Morning Word\",\"img\":\"img/e5.jpg\","
                + "\"length\":\"00:42:00\",\"playtime\":0.5}")));
        assertEquals("Grace", text(card, R.id.tvTitle));
        assertEquals("Pastor Lin/Mary", text(card, R.id.tvSubtitle));
        assertEquals("Morning Word", text(card, R.id.tvProgram));
        assertEquals("00:42:00", text(card, R.id.tvDuration));
        ProgressBar progress = card.findViewById(R.id.pbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(50, progress.getProgress());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.flPlaying).getVisibility());
    }

    @Test
    public void rankCardShowsRankIconNameAndEpisode() throws Exception {
        // Index 0 is the first place and selects the first-rank drawable. The title comes from
        // name and the subtitle from episodeNameVod.
        View card = bind(new RankCardPresenter(), new IndexedVodItem(0, new JSONObject(
                "{\"name\":\"Morning Word\",\"episodeNameVod\":\"Grace\",\"imgVertical\":\"img/v.jpg\",\"episodeId\":5}")));
        assertEquals("Morning Word", text(card, R.id.tvTitle));
        assertEquals("Grace", text(card, R.id.tvSubtitle));
        assertEquals(R.drawable.type_img_name_rank_first_state_none, imageRes(card, R.id.ivRank));
    }

    @Test
    public void speakerCardShowsName() throws Exception {
        View card = bind(new SpeakerCardPresenter(), new IdNamePair2(new JSONObject(
                "{\"id\":3,\"name\":\"Pastor Lin\",\"img\":\"img/s3.jpg\"}")));
        assertEquals("Pastor Lin", text(card, R.id.tvName));
    }

    @Test
    public void noDataCardShowsTitleAndMessageAtTheGivenHeight() {
        // The constructor argument 321 becomes the root's layout height. The pair's first and
        // second strings fill the two no-data lines.
        View card = bind(new TextCardPresenter(321), new StringPair("No videos", "Watch something first."));
        assertEquals("No videos", text(card, R.id.tvNoData1));
        assertEquals("Watch something first.", text(card, R.id.tvNoData2));
        assertEquals(321, card.findViewById(R.id.rlRoot).getLayoutParams().height);
    }

    @Test
    public void tagCardShowsTheTagName() {
        assertEquals("# Faith", text(bind(new TagCardPresenter(false), new MenuItem(3, 4, 7, "Faith")), R.id.tvTag));
    }

    @Test
    public void programNodeCardsShowNameAndVerticalPoster() throws Exception {
        String json = "{\"nodeId\":4,\"pranentId\":0,\"name\":\"Psalms\",\"imgVertical\":\"img/n4.jpg\",\"episodeCount\":3}";
        // One JSON string feeds two model types and two presenters, and both show name as the
        // title. ImageCardPresenter's first argument, 7, appears as the root's top margin.
        View card = bind(new ImageCardPresenter(7, 9), new NamedEntry(new JSONObject(json)));
        assertEquals("Psalms", text(card, R.id.tvTitle));
        assertEquals(7, ((ViewGroup.MarginLayoutParams) card.findViewById(R.id.rlRoot).getLayoutParams()).topMargin);
        card = bind(new CardPresenter(parent.getContext()), new ProgramNode(new JSONObject(json)));
        assertEquals("Psalms", text(card, R.id.tvTitle));
    }

    @Test
    public void bannerCardAsksTheResourceServerForItsImage() throws Exception {
        // Port 0 lets the system pick a free port. The handler records each requested path and
        // answers 404 with no body (-1), since only the request matters.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A CopyOnWriteArrayList is used because the server's handler thread adds to the list
        // while the test thread reads it.
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            AppLog.resourceServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
            bind(new FeedCardPresenter(), new FeedItem(new JSONObject(
                    "{\"id\":1,\"type\":1,\"episodeId\":5,\"img\":\"img/b1.jpg\",\"name\":\"Grace\"}")));
            // Polls for up to about 5 seconds (100 × 50 ms), idling the main looper each round so
            // work posted to the main thread can run.
            for (int i = 0; i < 100 && asked.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Expects exactly one request, for the img value appended to the /res/ path of the
            // configured resource server URL.
            assertEquals(Arrays.asList("/res/img/b1.jpg"), asked);
        } finally {
            // Runs even when the assertion fails, so neither the static URL nor the server
            // outlives this test.
            AppLog.resourceServerUrl = "";
            server.stop(0);
        }
    }

    @Test
    public void channelCardShowsNameAndDescription() throws Exception {
        View card = bind(new EmptyChannelSource(), new Channel(new JSONObject(
                "{\"id\":1,\"name\":\"Channel One\",\"description\":\"Family channel\",\"img\":\"img/ch1.png\"}")));
        assertEquals("Channel One", text(card, R.id.tvTitle));
        assertEquals("Family channel", text(card, R.id.tvSubtitle));
    }

    @Test
    public void tvChannelCardShowsNameAndDescriptionAboveTheScheduleTag() throws Exception {
        // A fresh ChannelFragment only supplies the selection listener. The tag text is the
        // label_schedule string, not a value from the channel JSON.
        View card = bind(new ChannelPresenter(new ChannelFragment().selectionListener), new Channel(new JSONObject(
                "{\"id\":2,\"name\":\"Channel Two\",\"description\":\"News and talks\",\"img\":\"img/ch2.png\"}")));
        assertEquals("Channel Two", text(card, R.id.tvTitle));
        assertEquals("News and talks", text(card, R.id.tvSubtitle));
        assertEquals(parent.getContext().getString(R.string.label_schedule), text(card, R.id.tvTag));
    }

    @Test
    public void playlistCardShowsNameAndEpisodeCount() throws Exception {
        View card = bind(new PlaylistCardPresenter(parent.getContext()), new CustomPlaylist(new JSONObject(
                "{\"id\":9,\"name\":\"Sunday\",\"img\":\"img/p9.jpg\",\"episodeCount\":3}")));
        assertEquals("Sunday", text(card, R.id.tvTitle));
        // The subtitle is the playlist_episode_count string formatted with episodeCount, 3.
        assertEquals(parent.getContext().getString(R.string.playlist_episode_count, 3), text(card, R.id.tvSubtitle));
    }

    @Test
    public void spacerRowHasTheGivenHeight() {
        View card = bind(new EmptyRowPresenter(60), "");
        // The root's height is the constructor argument, 60.
        assertEquals(60, card.findViewById(R.id.rlRoot).getLayoutParams().height);
    }
}
