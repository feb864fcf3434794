package app.util2;

import com.google.android.exoplayer2.util.ParsableByteArray;

/** Stand-in for ExoPlayer 2.17's ParsableByteArray under the name the copied decoders use. */
public class ByteReader extends ParsableByteArray {
}
