package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Stand-in for ExoPlayer 2.17's extractor.CeaUtil (ExoPlayer is not served here): finds the CEA-608/708
 * caption data carried in SEI messages (ATSC A/53 user data) and writes it as samples.
 */
public final class CeaUtil {
    /** "GA94", the ATSC user identifier. */
    public static final int USER_DATA_IDENTIFIER_GA94 = 0x47413934;
    /** user_data_type_code of cc_data. */
    public static final int USER_DATA_TYPE_CODE_MPEG_CC = 3;

    private static final int PAYLOAD_TYPE_CC = 4;
    private static final int COUNTRY_CODE = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;
    private static final int PROVIDER_CODE_DIRECTV = 0x2F;

    private CeaUtil() {
    }

    /** Reads the SEI messages left in seiBuffer and writes the caption data of each to every output. */
    public static void consume(long presentationTimeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readSize(seiBuffer);
            int payloadSize = readSize(seiBuffer);
            int payloadEnd = seiBuffer.getPosition() + payloadSize;
            if (payloadSize < 0 || payloadSize > seiBuffer.bytesLeft()) {
                // A truncated message: nothing more can be read.
                seiBuffer.setPosition(seiBuffer.limit());
                return;
            }
            if (payloadType == PAYLOAD_TYPE_CC && payloadSize >= 8) {
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                boolean valid = countryCode == COUNTRY_CODE;
                if (providerCode == PROVIDER_CODE_ATSC) {
                    valid &= seiBuffer.readInt() == USER_DATA_IDENTIFIER_GA94;
                } else if (providerCode == PROVIDER_CODE_DIRECTV) {
                    seiBuffer.skipBytes(1);
                } else {
                    valid = false;
                }
                valid &= seiBuffer.readUnsignedByte() == USER_DATA_TYPE_CODE_MPEG_CC;
                if (valid) {
                    consumeCcData(presentationTimeUs, seiBuffer, outputs);
                }
            }
            seiBuffer.setPosition(payloadEnd);
        }
    }

    /** Writes the cc_data() at the buffer's position (3 bytes per caption) as one key-frame sample to every output. */
    public static void consumeCcData(long presentationTimeUs, ParsableByteArray ccDataBuffer, TrackOutput[] outputs) {
        int flags = ccDataBuffer.readUnsignedByte();
        if ((flags & 0x40) == 0) {
            // process_cc_data_flag is off: the data is to be ignored.
            return;
        }
        ccDataBuffer.skipBytes(1); // em_data
        int sampleLength = (flags & 0x1F) * 3;
        int start = ccDataBuffer.getPosition();
        for (TrackOutput output : outputs) {
            ccDataBuffer.setPosition(start);
            output.sampleData(ccDataBuffer, sampleLength);
            if (presentationTimeUs != C.TIME_UNSET) {
                output.sampleMetadata(presentationTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleLength, 0, null);
            }
        }
    }

    /** Reads an SEI payload type or size: 0xFF bytes each add 255, the first other byte ends it. */
    private static int readSize(ParsableByteArray buffer) {
        int value = 0;
        while (buffer.bytesLeft() > 0) {
            int b = buffer.readUnsignedByte();
            value += b;
            if (b != 0xFF) {
                return value;
            }
        }
        return -1;
    }
}
