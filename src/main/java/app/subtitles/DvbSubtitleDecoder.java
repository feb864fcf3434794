/*
 * Decodes bitmap subtitle packets into image cues. decode first inflates zlib input if needed,
 * then reads segments of one type byte and a two-byte length. Palette, object-data and display
 * segments fill a shared PageState. An end segment turns that state into one run-length-decoded
 * ARGB bitmap cue and resets it. All cues from one packet are returned in a SubtitleResult of kind
 * 0, which shows them at any time.
 */
package app.subtitles;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

import app.util2.ByteReader;
import com.google.android.exoplayer2.util.Util;

/**
 * 點陣圖字幕解碼器：可先以 zlib 解壓輸入資料，再依段落類型（調色盤、物件資料、顯示尺寸與結束段落）
 * 組合出點陣圖並產生字幕。
 */
public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

    /**
     * Created on first use and reused for later compressed packets.
     */
    public Inflater inflater;
    public final ByteReader inputBuffer = new ByteReader();
    public final ByteReader inflatedBuffer = new ByteReader();
    /**
     * Holds palette, sizes and object bytes between segments of one packet; decode resets it at
     * the start and after each end segment.
     */
    public final PageState pageState = new PageState();

    @Override
    public final Subtitle decode(byte[] data, int length, boolean resetDecoder) {
        this.inputBuffer.reset(data, length);
        ByteReader input = this.inputBuffer;
        // 以 0x78 開頭的資料為 zlib 壓縮，先行解壓
        if (input.limit - input.position > 0 && input.peekUnsignedByte() == 120) {
            if (this.inflater == null) {
                this.inflater = new Inflater();
            }
            // When inflation fails, the original bytes are parsed as they are.
            if (Util.inflate(input, this.inflatedBuffer, this.inflater)) {
                ByteReader inflated = this.inflatedBuffer;
                input.reset(inflated.data, inflated.limit);
            }
        }
        // Without this reset, leftover sizes or object data from the last packet could build a
        // bitmap from a partial packet.
        this.pageState.reset();
        ArrayList cues = new ArrayList<>();
        // Three bytes are the minimum segment header: one type byte and a two-byte length.
        while (this.inputBuffer.limit - this.inputBuffer.position >= 3) {
            PageState pageState = this.pageState;
            ByteReader segment = this.inputBuffer;
            int limit = segment.limit;
            int segmentType = segment.readUnsignedByte();
            int segmentLength = segment.readUnsignedShort();
            // segmentEnd is where the next header starts; every branch jumps there, so unread or
            // unknown bytes are skipped.
            int segmentEnd = segment.position + segmentLength;
            Cue subtitleCue = null;
            // A segment that claims more bytes than remain ends parsing by moving to the limit.
            if (segmentEnd > limit) {
                segment.setPosition(limit);
            } else {
                if (segmentType == 128) {
                    // 結束段落：以目前的調色盤與物件資料產生點陣圖
                    if (pageState.pageWidth != 0 && pageState.pageHeight != 0 && pageState.bitmapWidth != 0 && pageState.bitmapHeight != 0) {
                        // A bitmap is built only when the object data buffer was filled exactly
                        // (position equals a non-zero limit) and a palette arrived in this page.
                        ByteReader bitmapData = pageState.data;
                        if (bitmapData.limit != 0 && bitmapData.position == bitmapData.limit && pageState.paletteUpdated) {
                            bitmapData.setPosition(0);
                            long totalPixels = (long) pageState.bitmapWidth * pageState.bitmapHeight;
                            // Example: 65536 × 65536 is over Integer.MAX_VALUE, so the page is
                            // dropped instead of allocating the pixel array.
                            if (totalPixels > Integer.MAX_VALUE) {
                                pageState.reset();
                                segment.setPosition(segmentEnd);
                                continue;
                            }
                            int pixelCount = (int) totalPixels;
                            int[] pixels = new int[pixelCount];
                            int index = 0;
                            // Pixels are filled left to right, top to bottom, until width × height
                            // are done.
                            while (index < pixelCount) {
                                int colorIndex = pageState.data.readUnsignedByte();
                                // A non-zero byte is one pixel in that palette color.
                                if (colorIndex != 0) {
                                    pixels[index] = pageState.palette[colorIndex];
                                    index++;
                                } else {
                                    // A zero byte starts a run: bit 64 of the flag byte makes a
                                    // 14-bit length, and bit 128 says a color index follows;
                                    // otherwise the run is 0 (transparent).
                                    int runFlags = pageState.data.readUnsignedByte();
                                    if (runFlags != 0) {
                                        // Example: flags 0xC1 and next byte 0x02 give (1 << 8) | 2
                                        // = 258 pixels; flags 0x05 give 5.
                                        int runLength = (runFlags & 64) == 0 ? runFlags & 63 : ((runFlags & 63) << 8) | pageState.data.readUnsignedByte();
                                        // The run is cut to the pixels left, so a long run cannot
                                        // write past the bitmap.
                                        runLength = Math.min(runLength, pixelCount - index);
                                        int color = (runFlags & 128) == 0 ? 0 : pageState.palette[pageState.data.readUnsignedByte()];
                                        Arrays.fill(pixels, index, index + runLength, color);
                                        index += runLength;
                                    }
                                }
                            }
                            Bitmap bitmap = Bitmap.createBitmap(pixels, pageState.bitmapWidth, pageState.bitmapHeight, Bitmap.Config.ARGB_8888);
                            float offsetX = pageState.offsetX;
                            float pageWidth = pageState.pageWidth;
                            float offsetY = pageState.offsetY;
                            float pageHeight = pageState.pageHeight;
                            // Position and size are fractions of the page: offsetX 180 on a
                            // 720-wide page gives position 0.25, and a 360-wide bitmap gives size
                            // 0.5.
                            subtitleCue = new Cue(null, null, null, bitmap, offsetY / pageHeight, 0, 0, offsetX / pageWidth, 0, Integer.MIN_VALUE, -3.4028235E38f, pageState.bitmapWidth / pageWidth, pageState.bitmapHeight / pageHeight, false, -16777216, Integer.MIN_VALUE, 0.0f);
                        }
                    }
                    // Every end segment clears the page, so each cue needs its own palette, object
                    // data and display segments.
                    pageState.reset();
                } else {
                    switch (segmentType) {
                        case 20: {
                            // 調色盤段落：將 YCrCb 轉為 ARGB
                            if (segmentLength % 5 != 2) {
                                break;
                            }
                            // After two skipped bytes, the palette entries are 5 bytes each: id,
                            // Y, Cr, Cb, alpha. A length of 12, for example, holds 2 entries.
                            segment.skipBytes(2);
                            Arrays.fill(pageState.palette, 0);
                            // The palette is zeroed first, so ids not sent again become fully
                            // transparent black.
                            int entryCount = segmentLength / 5;
                            for (int entry = 0; entry < entryCount; entry++) {
                                int entryId = segment.readUnsignedByte();
                                int luma = segment.readUnsignedByte();
                                int chromaRed = segment.readUnsignedByte();
                                int chromaBlue = segment.readUnsignedByte();
                                int alpha = segment.readUnsignedByte();
                                double y = luma;
                                double cr = chromaRed - 128;
                                double cb = chromaBlue - 128;
                                // Example: Y 128 with Cr and Cb at 128 gives the gray RGB
                                // 128,128,128; the alpha byte goes in the top 8 bits.
                                pageState.palette[entryId] = (Util.constrainValue((int) ((1.402d * cr) + y), 0, 255) << 16) | (alpha << 24) | (Util.constrainValue((int) ((y - (0.34414d * cb)) - (0.71414d * cr)), 0, 255) << 8) | Util.constrainValue((int) ((cb * 1.772d) + y), 0, 255);
                            }
                            // Setting this flag lets the end segment build a bitmap.
                            pageState.paletteUpdated = true;
                            break;
                        }
                        case 21: {
                            // 物件資料段落：第一段帶有點陣圖尺寸與資料長度
                            if (segmentLength < 4) {
                                break;
                            }
                            // The fourth header byte's top bit marks the first section, which also
                            // carries the sizes.
                            segment.skipBytes(3);
                            boolean isFirstSection = (segment.readUnsignedByte() & 128) != 0;
                            int remaining = segmentLength - 4;
                            if (isFirstSection) {
                                // The first section needs 7 more bytes: a 24-bit data length, then
                                // width and height.
                                if (remaining < 7) {
                                    break;
                                }
                                // dataLength counts the 4 size bytes, so under 4 is invalid and
                                // the segment is ignored.
                                int dataLength = segment.readUnsignedInt24();
                                if (dataLength < 4) {
                                    break;
                                }
                                pageState.bitmapWidth = segment.readUnsignedShort();
                                pageState.bitmapHeight = segment.readUnsignedShort();
                                // The buffer gets exactly the pixel bytes that remain; later
                                // sections add to it until position reaches this limit.
                                pageState.data.reset(dataLength - 4);
                                remaining -= 7;
                            }
                            ByteReader objectData = pageState.data;
                            int position = objectData.position;
                            int dataLimit = objectData.limit;
                            // Copies at most the room left, so extra bytes in a section are
                            // dropped rather than overflowing.
                            if (position < dataLimit && remaining > 0) {
                                int min = Math.min(remaining, dataLimit - position);
                                segment.readBytes(pageState.data.data, position, min);
                                pageState.data.setPosition(position + min);
                            }
                            break;
                        }
                        case 22: {
                            // 顯示尺寸與點陣圖位置
                            if (segmentLength < 19) {
                                break;
                            }
                            // The 19-byte minimum covers page width and height (4), 11 skipped
                            // bytes, and the bitmap offsets (4).
                            pageState.pageWidth = segment.readUnsignedShort();
                            pageState.pageHeight = segment.readUnsignedShort();
                            segment.skipBytes(11);
                            pageState.offsetX = segment.readUnsignedShort();
                            pageState.offsetY = segment.readUnsignedShort();
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Jumping to segmentEnd keeps parsing aligned even when a branch stopped early.
                segment.setPosition(segmentEnd);
            }
            if (subtitleCue != null) {
                cues.add(subtitleCue);
            }
        }
        // Kind 0 means the cues show at any playback time.
        return new SubtitleResult(Collections.unmodifiableList(cues), 0);
    }

    /**
     * Page state for one packet; reset() clears everything except the palette array, which the
     * next palette segment zeroes.
     */
    public static final class PageState {
        public boolean paletteUpdated;
        public int pageWidth;
        public int pageHeight;
        public int offsetX;
        public int offsetY;
        public int bitmapWidth;
        public int bitmapHeight;
        public final ByteReader data = new ByteReader();
        public final int[] palette = new int[256];

        /**
         * The data buffer shrinks to zero length, so an end segment without new object data builds
         * no bitmap.
         */
        public final void reset() {
            this.pageWidth = 0;
            this.pageHeight = 0;
            this.offsetX = 0;
            this.offsetY = 0;
            this.bitmapWidth = 0;
            this.bitmapHeight = 0;
            this.data.reset(0);
            this.paletteUpdated = false;
        }
    }
}
