/*
 * Tests ClosedCaptionTracks by giving it an ExtractorOutput lambda that creates RecordingTrack
 * instances, so each test can read back the format, bytes and sample metadata a caption track
 * received. The first test feeds a SEI buffer and checks that only the caption bytes of the
 * registered user-data payload reach the track, as a single sample. The second checks that user
 * data with another identifier produces nothing. The third checks that a non-caption mime type is
 * refused when tracks are prepared. JUnit builds a new instance per test, so the tracks list
 * starts empty each time.
 */
package app.captions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.util2.ByteReader;

/** CEA-608/708 caption tracks: one per caption format, fed with the cc_data of SEI messages. */
public class ClosedCaptionTracksTest {

    /** Records what a track is given. */
    private static final class RecordingTrack implements TrackOutput {
        final int id;
        final int type;
        Format format;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        /**
         * Holds one {timeUs, flags, size, offset} entry per sampleMetadata call, in call order.
         */
        final List<long[]> samples = new ArrayList<>();

        RecordingTrack(int id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(ParsableByteArray source, int length) {
            // Reads exactly length bytes from the source, advancing its position, so consecutive
            // calls concatenate in data.
            byte[] bytes = new byte[length];
            source.readBytes(bytes, 0, length);
            data.write(bytes, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            samples.add(new long[] {timeUs, flags, size, offset});
        }
    }

    private static ByteReader reader(byte[] data) {
        ByteReader reader = new ByteReader();
        reader.reset(data, data.length);
        return reader;
    }

    private final List<RecordingTrack> tracks = new ArrayList<>();
    /**
     * Records every track the captions object asks for, in creation order, so tracks.get(0) is the
     * first one created.
     */
    private final ExtractorOutput output = (id, type) -> {
        RecordingTrack track = new RecordingTrack(id, type);
        tracks.add(track);
        return track;
    };

    @Test
    public void tracksGetTheCaptionBytesOfSeiMessages() {
        Format cea608 = new Format.Builder().setSampleMimeType("application/cea-608").setLanguage("en")
                .setAccessibilityChannel(1).build();
        ClosedCaptionTracks captions = new ClosedCaptionTracks(Collections.singletonList(cea608));
        // The generator is built with program 1, first track id 200 and increment 10, so the
        // single caption format gets track id 200, as asserted below.
        captions.prepareTracks(output, new TrackIdGenerator(1, 200, 10));

        RecordingTrack track = tracks.get(0);
        assertEquals(200, track.id);
        // 3 is ExoPlayer's C.TRACK_TYPE_TEXT.
        assertEquals(3, track.type);
        // no id in the caption format: the generated one
        assertEquals("1/200", track.format.id);
        assertEquals("application/cea-608", track.format.sampleMimeType);
        assertEquals("en", track.format.language);
        assertEquals(1, track.format.accessibilityChannel);

        byte[] sei = {
            // a payload of another type, skipped
            5, 2, 0x11, 0x22,
            // user_data_registered_itu_t_t35: USA, ATSC, "GA94", cc_data with 2 captions
            4, 16, (byte) 0xB5, 0, 0x31, 0x47, 0x41, 0x39, 0x34, 3, 0x42, (byte) 0xFF,
            (byte) 0xFC, (byte) 0x94, 0x20, (byte) 0xFC, (byte) 0xC8, (byte) 0xE5,
            // rbsp trailing bits
            (byte) 0x80};
        captions.feedSample(123456, reader(sei));

        // The 2 captions of 3 bytes each arrive as one 6-byte block. The skipped payload, the
        // message header and the trailing bits never reach the track.
        assertArrayEquals(new byte[] {(byte) 0xFC, (byte) 0x94, 0x20, (byte) 0xFC, (byte) 0xC8, (byte) 0xE5},
                track.data.toByteArray());
        assertEquals(1, track.samples.size());
        // Expects one sample at the fed time with flags 1 (ExoPlayer's key-frame flag) and size 6.
        // Offset 0 means the sample ends at the last byte written.
        assertArrayEquals(new long[] {123456, 1, 6, 0}, track.samples.get(0));
    }

    @Test
    public void otherUserDataIsNotACaption() {
        Format cea708 = new Format.Builder().setId("cc").setSampleMimeType("application/cea-708").build();
        ClosedCaptionTracks captions = new ClosedCaptionTracks(Collections.singletonList(cea708));
        captions.prepareTracks(output, new TrackIdGenerator(Integer.MIN_VALUE, 0, 1));
        // The format's own id "cc" is kept instead of a generated one.
        assertEquals("cc", tracks.get(0).format.id);

        // the same message with a user identifier other than "GA94"
        byte[] sei = {4, 13, (byte) 0xB5, 0, 0x31, 0x41, 0x41, 0x41, 0x41, 3, 0x41, (byte) 0xFF,
            (byte) 0xFC, 1, 2, (byte) 0x80};
        captions.feedSample(0, reader(sei));

        // When the identifier differs, the track receives neither bytes nor sample metadata.
        assertEquals(0, tracks.get(0).data.size());
        assertEquals(0, tracks.get(0).samples.size());
    }

    @Test
    public void aFormatThatIsNoCaptionIsRefused() {
        Format subtitles = new Format.Builder().setSampleMimeType("text/vtt").build();
        ClosedCaptionTracks captions = new ClosedCaptionTracks(Collections.singletonList(subtitles));
        // Refusal comes from prepareTracks, not from the constructor on the line above, which
        // accepted the list.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> captions.prepareTracks(output, new TrackIdGenerator(1, 0, 1)));
        assertEquals("Invalid closed caption mime type provided: text/vtt", refused.getMessage());
    }
}
