package state;

/**
 * What the player screen was asked to play. type: 1 episode, 2 network channel, 3 server playlist, 4 TV
 * channel (live and look-back), 5 local episode list.
 */
public final class PlayRequest {
    public final int type;
    public final int episodeId;
    public final int playlistType;
    public final int playlistId;
    public final int channelId;
    public final int tvChannelId;

    public PlayRequest(int type, int episodeId, int playlistType, int playlistId, int channelId, int tvChannelId) {
        this.type = type;
        this.episodeId = episodeId;
        this.playlistType = playlistType;
        this.playlistId = playlistId;
        this.channelId = channelId;
        this.tvChannelId = tvChannelId;
    }
}
