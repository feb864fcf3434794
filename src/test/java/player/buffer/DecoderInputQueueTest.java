/*
 * Drives a caption decoder queue through a small subclass whose decode only records each input's
 * time. Inputs are taken from the queue's pool, stamped with a time and flags, and queued back.
 * setPositionUs then decides which queued inputs come out as output buffers, in time order. The
 * tests check reordering, dropping of decode-only inputs, end of stream arriving last, both pool
 * limits and what flush gives back.
 */
package player.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The caption decoder queue: inputs decoded in time order once the position reaches them, fixed buffer pools. */
@RunWith(RobolectricTestRunner.class)
public class DecoderInputQueueTest {

    /** Each input becomes a subtitle whose one cue list holds the input's time. */
    private static final class TimeDecoder extends DecoderInputQueue {
        /**
         * Times passed to decode, in call order, so an input that was skipped shows up as a
         * missing entry.
         */
        final List<Long> decoded = new ArrayList<>();

        @Override
        public String getName() {
            return "TimeDecoder";
        }

        @Override
        public void decode(SubtitleInputBuffer inputBuffer) {
            decoded.add(inputBuffer.timeUs);
        }

        @Override
        public boolean hasPendingSubtitle() {
            return true;
        }

        @Override
        public Subtitle createSubtitle() {
            return new CueList(Collections.emptyList(), 1);
        }
    }

    /**
     * Takes a free input buffer, stamps it and queues it back; once the pool is empty
     * dequeueInputBuffer returns null and this throws, so each test stays within the pool's size.
     */
    private static void queue(DecoderInputQueue decoder, long timeUs, int flags) {
        SubtitleInputBuffer input = decoder.dequeueInputBuffer();
        input.timeUs = timeUs;
        input.addFlag(flags);
        decoder.queueInputBuffer(input);
    }

    @Test
    public void decodesInTimeOrderWhenThePositionIsReached() {
        TimeDecoder decoder = new TimeDecoder();
        queue(decoder, 2000, 0);
        queue(decoder, 1000, 0);
        queue(decoder, 500, C.BUFFER_FLAG_DECODE_ONLY);

        // Queued as 2000, 1000, then 500 decode-only; at position 1500 only 1000 is due, so it
        // comes out first although queued second, and 2000 waits until position 3000.
        decoder.setPositionUs(1500);
        SubtitleOutputBuffer first = decoder.dequeueOutputBuffer();
        assertEquals(1000, first.timeUs);
        assertNull(decoder.dequeueOutputBuffer());

        decoder.setPositionUs(3000);
        SubtitleOutputBuffer second = decoder.dequeueOutputBuffer();
        assertEquals(2000, second.timeUs);
        // the decode-only input was dropped without decoding
        assertEquals(List.of(1000L, 2000L), decoder.decoded);

        // both output buffers are out: nothing more until one is released
        queue(decoder, 2500, 0);
        // Both outputs are still held, so the 2500 input, though due, gives no output until
        // first.release() frees a buffer.
        assertNull(decoder.dequeueOutputBuffer());
        first.release();
        assertEquals(2500, decoder.dequeueOutputBuffer().timeUs);
    }

    @Test
    public void endOfStreamComesLastWithoutDecoding() {
        TimeDecoder decoder = new TimeDecoder();
        // The end-of-stream input is queued first at time 0, yet the 100 input comes out before
        // it, and end of stream never reaches decode.
        queue(decoder, 0, C.BUFFER_FLAG_END_OF_STREAM);
        queue(decoder, 100, 0);
        decoder.setPositionUs(1000);

        assertEquals(100, decoder.dequeueOutputBuffer().timeUs);
        SubtitleOutputBuffer end = decoder.dequeueOutputBuffer();
        assertTrue(end.isEndOfStream());
        assertEquals(List.of(100L), decoder.decoded);
    }

    @Test
    public void onlyTenInputsAreOutAndFlushReturnsThem() {
        TimeDecoder decoder = new TimeDecoder();
        for (int i = 0; i < 10; i++) {
            queue(decoder, i, 0);
        }
        // After ten queued inputs the next dequeue returns null.
        assertNull(decoder.dequeueInputBuffer());

        decoder.flush();
        SubtitleInputBuffer input = decoder.dequeueInputBuffer();
        assertNotNull(input);
        assertEquals(0, input.timeUs);
        // an input not handed out by the last dequeue is refused
        assertThrows(IllegalArgumentException.class,
                () -> decoder.queueInputBuffer(new DecoderInputQueue.InputBuffer()));
        // The refused buffer does not replace the pending input; it stays the one the last dequeue
        // returned.
        assertSame(input, decoder.pendingInput);
    }
}
