/*
 * Base for subtitle decoders that pools buffers and hands decoding to subclasses. A caller takes
 * one input from dequeueInputBuffer, fills it and returns it through queueInputBuffer, which
 * orders it in a priority queue. dequeueOutputBuffer then takes queued inputs whose time has
 * reached positionUs, calls decode, and wraps the result of createSubtitle in a pooled output
 * buffer. Ten input and two output buffers circulate between the free deques, the queue and the
 * caller.
 */
package player.buffer;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

import app.player.ResultDispatcher;

import app.util2.Assertions;
import app.util2.BinarySearchUtil;

public abstract class DecoderInputQueue implements SubtitleDecoder {

    public static final class InputBuffer extends SubtitleInputBuffer implements Comparable<InputBuffer> {
        public long sequenceNumber;

        /**
         * Buffers with flag 4 sort after all others, then by timeUs, then by sequenceNumber, so
         * equal times keep their queueing order. For example, two buffers at 100 microseconds with
         * sequence 3 and 5 compare as -1.
         */
        @Override
        public final int compareTo(InputBuffer other) {
            if (this.hasFlag(4) != other.hasFlag(4)) {
                return this.hasFlag(4) ? 1 : -1;
            }
            long diff = this.timeUs - other.timeUs;
            if (diff == 0) {
                diff = this.sequenceNumber - other.sequenceNumber;
                if (diff == 0) {
                    return 0;
                }
            }
            return diff > 0 ? 1 : -1;
        }
    }

    public static final class OutputBuffer extends SubtitleOutputBuffer {

        public DecoderOutputBuffer.Owner<OutputBuffer> releaseHandle;

        public OutputBuffer(DecoderOutputBuffer.Owner<OutputBuffer> releaseHandle) {
            this.releaseHandle = releaseHandle;
        }

        @Override
        public final void release() {
            // The owning queue is read from the dispatcher's target. After clear, the buffer
            // returns to that owner's free output pool, where dequeueOutputBuffer can reuse it.
            DecoderInputQueue owner = (DecoderInputQueue) ((ResultDispatcher) this.releaseHandle).target;
            Objects.requireNonNull(owner);
            clear();
            owner.freeOutputBuffers.add(this);
        }
    }

    public final ArrayDeque<InputBuffer> freeInputBuffers = new ArrayDeque<>();
    public final ArrayDeque<SubtitleOutputBuffer> freeOutputBuffers;
    public final PriorityQueue<InputBuffer> queuedInputBuffers;
    public InputBuffer pendingInput;
    public long nextSequence;

    public long positionUs;


    /**
     * Builds the fixed pools. Once callers hold both output buffers, dequeueOutputBuffer returns
     * null until one is released.
     */
    public DecoderInputQueue() {
        for (int i = 0; i < 10; i++) {
            this.freeInputBuffers.add(new InputBuffer());
        }
        this.freeOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            this.freeOutputBuffers.add(new OutputBuffer(new ResultDispatcher(this, 7)));
        }
        this.queuedInputBuffers = new PriorityQueue<>();
    }

    @Override
    public final void queueInputBuffer(SubtitleInputBuffer input) {
        SubtitleInputBuffer inputBuffer = (SubtitleInputBuffer) input;
        // The buffer must be the one last handed out by dequeueInputBuffer; any other buffer fails
        // the check.
        Assertions.checkArgument(inputBuffer == this.pendingInput);
        InputBuffer inputBuffer2 = (InputBuffer) inputBuffer;
        if (inputBuffer2.shouldDiscard()) {
            releaseInputBuffer(inputBuffer2);
        } else {
            inputBuffer2.sequenceNumber = this.nextSequence++;
            this.queuedInputBuffers.add(inputBuffer2);
        }
        this.pendingInput = null;
    }

    @Override
    public void flush() {
        this.nextSequence = 0;
        this.positionUs = 0;
        // Returns every queued input, and any pending input that was never queued, to the free
        // pool. Output buffers still held by callers are left alone.
        while (!this.queuedInputBuffers.isEmpty()) {
            InputBuffer inputBuffer = this.queuedInputBuffers.poll();
            int sdkInt = BinarySearchUtil.SDK_INT;
            releaseInputBuffer(inputBuffer);
        }
        if (this.pendingInput != null) {
            releaseInputBuffer(this.pendingInput);
            this.pendingInput = null;
        }
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
        // Without a free output buffer nothing is decoded, so queued inputs wait until a caller
        // releases an output.
        if (this.freeOutputBuffers.isEmpty()) {
            return null;
        }
        while (!this.queuedInputBuffers.isEmpty()) {
            InputBuffer nextInputBuffer = this.queuedInputBuffers.peek();
            int sdkInt = BinarySearchUtil.SDK_INT;
            // An input is handled only once its time is at or before positionUs. The head is
            // checked because it is next in queue order.
            if (nextInputBuffer.timeUs > this.positionUs) {
                break;
            }
            InputBuffer inputBuffer = this.queuedInputBuffers.poll();
            // A flag-4 input produces an output carrying flag 4 instead of being decoded.
            if (inputBuffer.hasFlag(4)) {
                SubtitleOutputBuffer outputBuffer = this.freeOutputBuffers.pollFirst();
                outputBuffer.addFlag(4);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);
            // When decode leaves no pending subtitle, the input is released and the loop moves to
            // the next due input.
            if (hasPendingSubtitle()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer outputBuffer = this.freeOutputBuffers.pollFirst();
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                releaseInputBuffer(inputBuffer);
                return outputBuffer;
            } else {
                releaseInputBuffer(inputBuffer);
            }
        }
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public final void setPositionUs(long j) {
        this.positionUs = j;
    }

    @Override
    public final SubtitleInputBuffer dequeueInputBuffer() {
        // Only one input buffer may be out at a time, so a second call before queueInputBuffer or
        // flush fails this check. The method returns null when all ten buffers are queued.
        Assertions.checkState(this.pendingInput == null);
        if (this.freeInputBuffers.isEmpty()) {
            return null;
        }
        InputBuffer inputBuffer = this.freeInputBuffers.pollFirst();
        this.pendingInput = inputBuffer;
        return inputBuffer;
    }

    public abstract void decode(SubtitleInputBuffer inputBuffer);
    public abstract boolean hasPendingSubtitle();
    public abstract Subtitle createSubtitle();

    public final void releaseInputBuffer(InputBuffer inputBuffer) {
        inputBuffer.reset();
        this.freeInputBuffers.add(inputBuffer);
    }
}
