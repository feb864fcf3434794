package app.player;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A media source's new timeline asks the playback thread to update the playlist. */
public class SourceRefreshListenerTest {

    @Test
    public void refreshSendsThePlaylistUpdateMessage() {
        List<Integer> sent = new ArrayList<>();
        PlayerHolder player = new PlayerHolder(what -> sent.add(what));

        new SourceRefreshListener(new PlayerOwner(player)).onSourceRefreshed(null, null);

        assertEquals(List.of(22), sent);
    }
}
