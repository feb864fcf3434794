package state;

/** The episode now playing (VOD modes), or the replay date and hour (TV mode). */
public final class CurrentEpisode {
    public int episodeId = 0;
    public boolean vodDisabled = false;
    public String playingDate = null;
    public String playingTime = null;

    public CurrentEpisode(int episodeId, boolean vodDisabled) {
        this.episodeId = episodeId;
        this.vodDisabled = vodDisabled;
    }

    public CurrentEpisode(String playingDate, String playingTime) {
        this.playingDate = playingDate;
        this.playingTime = playingTime;
    }
}
