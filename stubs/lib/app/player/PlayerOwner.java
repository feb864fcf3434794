package app.player;

/**
 * Stand-in for ExoPlayer 2.17's MediaSourceList (ExoPlayer is not served here), under the tree's name:
 * only the player its sources' refreshes go to (public because the copied SourceRefreshListener reads it).
 */
public final class PlayerOwner {
    public final PlayerHolder holder;

    public PlayerOwner(PlayerHolder holder) {
        this.holder = holder;
    }
}
