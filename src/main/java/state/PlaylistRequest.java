package state;

/** Payload of the PlayEpisode/playlistDetail request: the playlist and the episode to start from. */
public final class PlaylistRequest {
    public final int type;
    public final int playlistId;
    public final int episodeId;

    public PlaylistRequest(int type, int playlistId, int episodeId) {
        this.type = type;
        this.playlistId = playlistId;
        this.episodeId = episodeId;
    }
}
