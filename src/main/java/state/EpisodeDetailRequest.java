package state;

/** Payload of the PlayEpisode/playEpisodeDetail request; reload means play the episode once it is loaded. */
public final class EpisodeDetailRequest {
    public final int episodeId;
    public final boolean reload;

    public EpisodeDetailRequest(int episodeId, boolean reload) {
        this.episodeId = episodeId;
        this.reload = reload;
    }
}
