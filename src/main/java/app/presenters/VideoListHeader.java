package app.presenters;

import app.model.EpisodeCollection;

/**
 * The item of a search result episode grid row: the grid's label, its episodes and an optional
 * title naming the search (shown instead of the label when set).
 */
public final class VideoListHeader {
    public final String prefix;
    public final EpisodeCollection data;
    public final String title;

    public VideoListHeader(String prefix, EpisodeCollection data, String title) {
        this.prefix = prefix;
        this.data = data;
        this.title = title;
    }
}
