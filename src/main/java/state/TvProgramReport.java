package state;

/** Payload of the Record/report/tvProgram report (a live TV program). */
public final class TvProgramReport {
    public final int channelId;
    public final String episodeId;
    public final String start;
    public final String end;

    public TvProgramReport(int channelId, String episodeId, String start, String end) {
        this.channelId = channelId;
        this.episodeId = episodeId;
        this.start = start;
        this.end = end;
    }
}
