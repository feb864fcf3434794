package dash.segment;

import java.util.Objects;

/**
 * Stand-in for ExoPlayer 2.17's dash.manifest.RangedUri (ExoPlayer is not served here), under the name the
 * copied SegmentBase uses: a URI with a byte range.
 */
public final class SegmentUri {
    /** The first byte of the range. */
    public final long start;
    /** The length of the range, or C.LENGTH_UNSET to the end. */
    public final long length;
    private final String referenceUri;

    public SegmentUri(String referenceUri, long start, long length) {
        this.referenceUri = referenceUri == null ? "" : referenceUri;
        this.start = start;
        this.length = length;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SegmentUri)) {
            return false;
        }
        SegmentUri that = (SegmentUri) other;
        return start == that.start && length == that.length && referenceUri.equals(that.referenceUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, length, referenceUri);
    }

    @Override
    public String toString() {
        return "SegmentUri(referenceUri=" + referenceUri + ", start=" + start + ", length=" + length + ")";
    }
}
