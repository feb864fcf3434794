package app.extractor;

import com.google.android.exoplayer2.extractor.CeaUtil;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Stand-in for ExoPlayer 2.17's CeaUtil.consume under the name the copied ClosedCaptionTracks uses. */
public final class CaptionSampleReader {
    private CaptionSampleReader() {
    }

    public static void consume(long presentationTimeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        CeaUtil.consume(presentationTimeUs, seiBuffer, outputs);
    }
}
