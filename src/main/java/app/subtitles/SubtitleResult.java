/*
 * A subtitle with one event at time 0. With kind 0 the cues are returned at every time and no next
 * event is reported. With other kinds the cues are returned from time 0 on, and index 0 is
 * reported as the next event before that.
 */
package app.subtitles;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Subtitle;
import app.util2.Assertions;

/**
 * 只含單一事件的字幕結果；kind 為 0 時不論時間都回傳字幕，其他類型只在時間不小於 0 時回傳。
 */
public final class SubtitleResult implements Subtitle {
    public final List cues;
    public final int kind;

    public SubtitleResult(List list, int i) {
        this.kind = i;
        // Only kind 1 wraps the list as unmodifiable; other kinds keep the given list as it is.
        if (i != 1) {
            this.cues = list;
        } else {
            this.cues = Collections.unmodifiableList(list);
        }
    }

    @Override // app.text.Subtitle
    public final List getCues(long timeUs) {
        // Kind 0 ignores timeUs and always returns the cues.
        int i = this.kind;
        List list = this.cues;
        switch (i) {
            case 0:
                return list;
            default:
                // Other kinds return nothing before time 0, so negative times give an empty list.
                return timeUs >= 0 ? list : Collections.emptyList();
        }
    }

    @Override // app.text.Subtitle
    public final long getEventTime(int i) {
        switch (this.kind) {
            case 0:
                return 0L;
            default:
                // With kinds other than 0, asking for any index except 0 fails the state check.
                Assertions.checkState(i == 0);
                return 0L;
        }
    }

    @Override // app.text.Subtitle
    public final int getEventTimeCount() {
        return 1;
    }

    @Override // app.text.Subtitle
    public final int getNextEventTimeIndex(long timeUs) {
        switch (this.kind) {
            case 0:
                return -1;
            default:
                // Before time 0 the single event at index 0 is still ahead; from then on there is
                // no next event (-1).
                return timeUs < 0 ? 0 : -1;
        }
    }
}
