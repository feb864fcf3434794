package app.source;

/** Stand-in for ExoPlayer 2.17's source.ShuffleOrder (ExoPlayer is not served here), under the tree's name: an order over a playlist's items. */
public interface ShuffleOrder {
    int getLength();

    /** The index after index, or C.INDEX_UNSET after the last. */
    int getNextIndex(int index);

    /** The index before index, or C.INDEX_UNSET before the first. */
    int getPreviousIndex(int index);

    int getLastIndex();

    int getFirstIndex();
}
