package state;

/** Payload of the Record/report/channel report: a network channel and what it plays. */
public final class ChannelReport {
    public final int channelId;
    public final String episodeId;

    public ChannelReport(int channelId, String episodeId) {
        this.channelId = channelId;
        this.episodeId = episodeId;
    }
}
