package dash.segment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import support.SystemInfo;

import util.Util;

/** Defines the timeline of segments within one representation. */
public abstract class SegmentBase {
    /**
     * An element of the segment timeline, holding the start time and the duration of a segment.
     */
    public static final class TimelineElement {

        /**
         * Timestamp in the owning SegmentBase's timescale units, not microseconds.
         */
        public final long start;
        public final long duration;

        public TimelineElement(long start, long duration) {
            this.start = start;
            this.duration = duration;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            TimelineElement that = (TimelineElement) other;
            return this.start == that.start && this.duration == that.duration;
        }

        @Override
        public final int hashCode() {
            // Both fields are narrowed to int, so values that differ only above the low 32 bits
            // hash alike. equals still compares the full longs.
            return 31 * (int) start + (int) duration;
        }
    }

    /**
     * Returns a {@link SegmentUri} defining the initialization data.
     *
     * @return The {@link SegmentUri}, or null if no initialization data exists.
     */
    public SegmentUri getInitialization(Representation period) {
        return initialization;
    }

    /** The {@link SegmentUri} for the initialization data. Null if no initialization exists. */
    public final SegmentUri initialization;

    /** The timescale in units per second. */
    public final long timescale;

    /**
     * The presentation time offset. The value in seconds is {@code presentationTimeOffset /
     * timescale}.
     */
    public final long presentationTimeOffset;

    public SegmentBase(SegmentUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    /** A {@link SegmentBase} that can only contain a single segment. */
    public static final class SingleSegmentBase extends SegmentBase {

        public final long indexStart;
        public final long indexLength;

        public SingleSegmentBase() {
            super(null, 1, 0);
            this.indexStart = 0;
            this.indexLength = 0;
        }

        public SingleSegmentBase(
                SegmentUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }
    }

    /**
     * A {@link SegmentBase} that consists of multiple segments.
     */
    public abstract static class MultiSegmentBase extends SegmentBase {
        /**
         * The first segment number.
         */
        public final long startNumber;
        /**
         * The duration of each segment in the case of fixed duration segments. The units are the
         * {@link #timescale} of the enclosing {@link SegmentBase}.
         */
        public final long duration;
        /**
         * The segment timeline if the media contains explicit timestamps for each segment. Null if the
         * media contains segments of fixed duration.
         */
        public final List<TimelineElement> timeline;
        public final long timeShiftOffset;
        /**
         * The duration in microseconds of the time window in which segments remain available, or
         * -9223372036854775807 if it is not known.
         */
        public final long timeShiftBufferDepth;

        /**
         * Offset in microseconds that is subtracted from the current time when working out which
         * segments are available.
         */
        public final long availabilityTimeOffset;

        public MultiSegmentBase(SegmentUri initialization, long timescale, long presentationTimeOffset,
                                   long startNumber, long duration, List<TimelineElement> timeline, long timeShiftOffset,
                                   long timeShiftBufferDepth, long availabilityTimeOffset) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.timeline = timeline;
            this.timeShiftOffset = timeShiftOffset;
            this.timeShiftBufferDepth = timeShiftBufferDepth;
            this.availabilityTimeOffset = availabilityTimeOffset;
        }

        /**
         * Gets the index of the first segment.
         *
         * @param periodDurationMs The duration of the enclosing period in microseconds, or
         *     -9223372036854775807 if the period's duration is unknown.
         * @return The index of the first segment.
         */
        public final long getFirstSegmentNum(long periodDurationMs, long nowMs) {
            // Current time matters only for an open-ended index with a known buffer depth.
            // Otherwise the window always starts at startNumber.
            if (getSegmentCount(periodDurationMs) == SegmentBase.SEGMENT_COUNT_UNBOUNDED && timeShiftBufferDepth != -9223372036854775807L) {
                // The index is itself unbounded. We need to use the current time to calculate the range of
                // available segments.
                long liveEdgeTimeUs = nowMs - availabilityTimeOffset - timeShiftBufferDepth;
                // The window opens at now minus the availability offset minus the buffer depth.
                long currentSegmentNum = getSegmentNum(liveEdgeTimeUs, periodDurationMs);
                // Clamped so a short-running stream never reports a segment before startNumber.
                // For example, if the window start maps to 0 with startNumber 1, the result is 1.
                return Math.max(startNumber, currentSegmentNum);
            }
            return startNumber;
        }

        /**
         * Returns the number of segments that are available.
         *
         * @param periodDurationMs The duration of the enclosing period in microseconds, or
         *     -9223372036854775807 if the period's duration is unknown.
         * @return The number of available segments.
         */
        public final long getAvailableSegmentCount(long periodDurationMs, long nowMs) {
            // A bounded count is returned as is, without regard to the current time.
            long segmentCount = getSegmentCount(periodDurationMs);
            if (segmentCount != SEGMENT_COUNT_UNBOUNDED) {
                return segmentCount;
            }
            // The index is unbounded. Use the current time to calculate the last available segment.
            long liveEdgeTimeUs = nowMs - availabilityTimeOffset + timeShiftOffset;
            // The live edge segment minus the first available one gives the count. For example,
            // edge 120 and first 100 give 20.
            long liveEdgeSegmentNum = getSegmentNum(liveEdgeTimeUs, periodDurationMs);
            return (int) (liveEdgeSegmentNum - getFirstSegmentNum(periodDurationMs, nowMs));
        }

        /**
         * Returns the total number of segments.
         *
         * @param periodDurationMs The duration of the enclosing period in microseconds, or
         *     -9223372036854775807 if the period's duration is unknown.
         * @return The total number of segments.
         */
        public abstract long getSegmentCount(long periodDurationMs);

        /**
         * Returns the start time of a given segment.
         *
         * @param segmentNumber The number of the segment.
         * @return The start time of the segment, in microseconds.
         */
        public final long getSegmentTimeUs(long segmentNumber) {
            long segmentPresentationTimeMs;
            if (timeline != null) {
                // Timeline entries are indexed from startNumber, so segment startNumber is entry
                // 0.
                long segmentTime = timeline.get((int) (segmentNumber - startNumber)).start;
                // Timeline starts are absolute, so the presentation offset is removed before
                // scaling.
                segmentPresentationTimeMs = segmentTime - presentationTimeOffset;
            } else {
                segmentPresentationTimeMs = (segmentNumber - startNumber) * duration;
            }
            // Converts timescale units to microseconds. For example, 180000 units at timescale
            // 90000 give 2000000 us.
            return Util.scaleTimestamp(segmentPresentationTimeMs, 1000000, timescale);
        }

        /**
         * Returns the duration of a given segment in microseconds.
         *
         * @param segmentNumber The number of the segment.
         * @param periodDurationMs The duration of the enclosing period in microseconds, or -9223372036854775807 if the period's duration is unknown.
         * @return The duration of the segment in microseconds.
         */
        public final long getSegmentDurationUs(long segmentNumber, long periodDurationMs) {
            long durationMs;
            if (timeline != null) {
                TimelineElement timelineDuration = timeline.get((int) (segmentNumber - startNumber));
                durationMs = timelineDuration.duration;
            } else {
                long segmentCount = getSegmentCount(periodDurationMs);
                // Only a bounded, fixed-duration index has a last segment that may be shorter than
                // duration.
                if (segmentCount != SegmentBase.SEGMENT_COUNT_UNBOUNDED && segmentNumber == (startNumber + segmentCount - 1)) {
                    // It's the last (possibly partial) segment. Compute the duration from the segment
                    // number.
                    return periodDurationMs - getSegmentTimeUs(segmentNumber);
                } else {
                    durationMs = duration;
                }
            }
            // Multiplies before dividing so sub-second timescales keep their precision. For
            // example, 3003 units at 30000 give 100100 us.
            return durationMs * 1000000L / timescale;
        }

        /**
         * Returns a {@link SegmentUri} defining the segment.
         *
         * @param segmentNumber The segment number.
         * @return The {@link SegmentUri}.
         */
        public abstract SegmentUri getSegmentUrl(Representation representation, long segmentNumber);

        /**
         * Returns the segment number for a given time.
         *
         * @param timeUs The media time in microseconds.
         * @param periodDurationMs The duration of the enclosing period in microseconds, or -9223372036854775807 if the period's duration is unknown.
         * @return The corresponding segment number.
         */
        public final long getSegmentNum(long timeUs, long periodDurationMs) {
            long firstSegmentNum = startNumber;
            long segmentCount = getSegmentCount(periodDurationMs);
            // With no segments, startNumber is returned as a fallback.
            if (segmentCount == 0) {
                return firstSegmentNum;
            }
            if (timeline == null) {
                // All segments are of fixed duration.
                long segmentDurationUs = (duration * 1000000L) / timescale;
                long segmentNum = (timeUs / segmentDurationUs) + startNumber;
                // Ensure we stay within bounds.
                if (segmentNum < firstSegmentNum) {
                    // Times before the first segment map to the first segment.
                    segmentNum = firstSegmentNum;
                } else if (segmentCount != SegmentBase.SEGMENT_COUNT_UNBOUNDED) {
                    // For a bounded index, times past the end map to the last segment. An
                    // unbounded index is not capped.
                    segmentNum = Math.min(segmentNum, firstSegmentNum + segmentCount - 1);
                }
                return segmentNum;
            }
            long lowIndex = firstSegmentNum;
            // In this branch the count is the timeline size, so it is never the unbounded marker.
            long highIndex = firstSegmentNum + segmentCount - 1;
            while (lowIndex <= highIndex) {
                long midIndex = lowIndex + ((highIndex - lowIndex) / 2);
                long midTimeUs = getSegmentTimeUs(midIndex);
                if (midTimeUs < timeUs) {
                    lowIndex = midIndex + 1;
                } else if (midTimeUs > timeUs) {
                    highIndex = midIndex - 1;
                } else {
                    return midIndex;
                }
            }
            // Without an exact hit, highIndex is the last segment starting before timeUs. For
            // example, starts at 0, 2 and 4 s with a time of 3 s give the middle segment. A time
            // before the first start leaves lowIndex at the first segment, and that segment is
            // returned.
            return lowIndex == firstSegmentNum ? lowIndex : highIndex;
        }

        /**
         * Returns whether every segment is listed explicitly.
         */
        public boolean isExplicit() {
        return timeline != null;
    }
    }
    public static final class SegmentList extends MultiSegmentBase {

        public final List<SegmentUri> segments;

        public SegmentList(
                SegmentUri initialization,
                long timescale,
                long presentationTimeOffset,
                long startNumber,
                long duration,
                List<TimelineElement> timeline,
                long timeShiftOffset,
                List<SegmentUri> segments,
                long timeShiftBufferDepth,
                long availabilityTimeOffset) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline,
                    timeShiftOffset, timeShiftBufferDepth, availabilityTimeOffset);
            this.segments = segments;
        }
        @Override
        public final long getSegmentCount(long periodDurationMs) {
            // The count is the list size, so a SegmentList is never unbounded.
            return segments.size();
        }

        @Override
        public final SegmentUri getSegmentUrl(Representation representation, long segmentNumber) {
            // List position is segmentNumber minus startNumber.
            return segments.get((int) (segmentNumber - startNumber));
        }

        @Override
        public final boolean isExplicit() {
            // Reported as explicit even without a timeline, because every URL is listed.
            return true;
        }
    }
    public static final class SegmentTemplate extends MultiSegmentBase {

        public final UrlTemplate initializationTemplate;
        public final UrlTemplate mediaTemplate;
        public final long endNumber;

        public SegmentTemplate(
                SegmentUri initialization,
                long timescale,
                long presentationTimeOffset,
                long startNumber,
                long endNumber,
                long duration,
                List<TimelineElement> timeline,
                long timeShiftOffset,
                UrlTemplate initializationTemplate,
                UrlTemplate mediaTemplate,
                long timeShiftBufferDepth,
                long availabilityTimeOffset) {
            super(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline,
                    timeShiftOffset, timeShiftBufferDepth, availabilityTimeOffset);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
            this.endNumber = endNumber;
        }

        @Override
        public final SegmentUri getInitialization(Representation representation) {
            // A template, when present, takes precedence over the fixed initialization URI. Number
            // and time are passed as 0.
            if (initializationTemplate != null) {
                Format format = representation.format;
                String urlString = initializationTemplate.buildUrl(format.id, 0, format.bandwidth, 0);
                return new SegmentUri(urlString, 0, -1L);
            } else {
                return initialization;
            }
        }

        @Override
        public final long getSegmentCount(long periodDurationMs) {
            List<TimelineElement> timeline = this.timeline;
            // Precedence: the timeline size, then the inclusive endNumber (-1 when absent), then
            // derivation from the period duration.
            if (timeline != null) {
                return timeline.size();
            } else if (endNumber != -1L) {
                // The range is inclusive. For example, startNumber 1 and endNumber 10 give 10
                // segments.
                return endNumber - startNumber + 1;
            } else if (periodDurationMs != -9223372036854775807L) {
                // BigInteger keeps periodDurationMs * timescale from overflowing a long.
                BigInteger numerator = BigInteger.valueOf(periodDurationMs);
                numerator = numerator.multiply(BigInteger.valueOf(timescale));
                BigInteger denominator = BigInteger.valueOf(duration);
                denominator = denominator.multiply(BigInteger.valueOf(1000000L));
                int fieldValue = SystemInfo.sdkLevel;
                // Rounds up so a trailing partial segment counts. For example, a 10000000 us
                // period at timescale 1000 with duration 4000 gives 2.5, which becomes 3.
                return new BigDecimal(numerator).divide(new BigDecimal(denominator), 0, RoundingMode.CEILING).toBigIntegerExact().longValue();
            }
            // Equals SEGMENT_COUNT_UNBOUNDED, so callers derive the range from the current time
            // instead.
            return -1;
        }

        @Override
        public final SegmentUri getSegmentUrl(Representation representation, long segmentNumber) {
            long time;
            List<TimelineElement> timeline = this.timeline;
            if (timeline != null) {
                // The raw timeline start goes into the URL, without the presentation offset that
                // getSegmentTimeUs subtracts.
                time = timeline.get((int) (segmentNumber - startNumber)).start;
            } else {
                // Time in timescale units, counted from startNumber. For example, segment
                // startNumber + 3 with duration 4000 gives 12000.
                time = (segmentNumber - startNumber) * duration;
            }
            UrlTemplate urlTemplate = mediaTemplate;
            Format format = representation.format;
            String uriString = urlTemplate.buildUrl(format.id, segmentNumber, format.bandwidth, time);
            return new SegmentUri(uriString, 0, -1L);
        }
    }

    /** Signifies an unbounded number of segments. */
    public static final int SEGMENT_COUNT_UNBOUNDED = -1;
}
