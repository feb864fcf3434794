package state;

import java.util.Calendar;

import app.model.EpisodeRecord;

/** The player item now playing: its media id, its episode record, where it sits in the list and when it started. */
public final class PlayingItem {
    public String mediaId = "";
    public EpisodeRecord mediaTag = null;
    public int previousIndex = -1;
    /** -1 while nothing plays. */
    public int index = -1;
    public Calendar startTime = null;

    public PlayingItem() {
    }

    public PlayingItem(String mediaId, EpisodeRecord mediaTag, int previousIndex, int index) {
        this.mediaId = mediaId == null ? "" : mediaId;
        this.mediaTag = mediaTag;
        this.previousIndex = previousIndex;
        this.index = index;
    }

    /** Records now as the start of watching this item (for the analytics duration). */
    public final void markStart() {
        startTime = Calendar.getInstance();
    }
}
