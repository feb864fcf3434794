package state;

/** A playback progress tick in ms. */
public final class PlayProgress {
    public final long position;
    public final long duration;

    public PlayProgress(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }
}
