package state;

/** Payload of the Record/report/epgProgram report (a TV program watched as a replay). */
public final class EpgReport {
    public final int channelId;
    public final String episodeId;
    public final String start;
    public final String end;

    public EpgReport(int channelId, String episodeId, String start, String end) {
        this.channelId = channelId;
        this.episodeId = episodeId;
        this.start = start;
        this.end = end;
    }
}
