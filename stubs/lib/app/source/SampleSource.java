package app.source;

/**
 * Stand-in for an unidentified ExoPlayer type (the tree's name is kept): ResultDispatcher implements its
 * SourceInfoListener, whose method the optimised build had already removed, so it declares none.
 */
public interface SampleSource {

    interface SourceInfoListener {
    }
}
