package androidx.emoji2.text;

/**
 * Stand-in for emoji2's EmojiCompat (emoji2 is kept out of the build, see pom.xml; no emoji is
 * replaced): only the loader callback type the copied DispatchTask case 1 calls.
 */
public class EmojiCompat {

    /** Told when emoji metadata has loaded or failed to. */
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(MetadataRepo metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}
