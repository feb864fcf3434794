package state;

/** Payload of the Record/episode-time report: the watched fraction (0 to 1) of an episode. */
public final class PlaytimeRecord {
    public final int episodeId;
    public final float playtime;

    public PlaytimeRecord(int episodeId, float playtime) {
        this.episodeId = episodeId;
        this.playtime = playtime;
    }
}
