/*
 * Exposes a fixed list of cues as a Subtitle with a single event at time 0. Kind 0 shows the cues
 * only from time 0 onward, while any other kind shows them at every time and reports no next
 * event.
 */
package player.buffer;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Subtitle;

import app.util2.Assertions;

public final class CueList implements Subtitle {

    public final int kind;
    public final List cues;

    public CueList(List list, int kind) {
        this.kind = kind;
        this.cues = list;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs) {
        switch (this.kind) {
            case 0:
                // For example, timeUs -5 returns index 0 because the event at 0 is still ahead,
                // while timeUs 0 or later returns -1.
                return timeUs < 0 ? 0 : -1;
            default:
                return -1;
        }
    }

    @Override
    public final List getCues(long timeUs) {
        switch (this.kind) {
            case 0:
                return timeUs >= 0 ? this.cues : Collections.emptyList();
            default:
                return this.cues;
        }
    }

    @Override
    public final long getEventTime(int index) {
        switch (this.kind) {
            case 0:
                Assertions.checkArgument(index == 0);
                return 0L;
            default:
                return 0L;
        }
    }
}
