package app.util2;

/** Stand-in for ExoPlayer 2.17's Assertions under the name the copied subtitle and decoder code uses. */
public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean expression) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(expression);
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(expression, errorMessage);
    }

    public static void checkState(boolean expression) {
        com.google.android.exoplayer2.util.Assertions.checkState(expression);
    }
}
