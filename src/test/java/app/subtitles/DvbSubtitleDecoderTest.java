/*
 * Writes display sets as type-length-payload segments and feeds the bytes to DvbSubtitleDecoder,
 * either raw or zlib-compressed. Each complete set must become one bitmap cue at time 0 with the
 * expected pixels, placement relative to the page, and size. A set whose object data is cut short
 * yields no cue.
 */
package app.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bitmap subtitle decoder: palette, run-length object data and placement turned into bitmap cues. */
@RunWith(RobolectricTestRunner.class)
public class DvbSubtitleDecoderTest {
    private static final int WHITE = 0xFFFFFFFF;
    /** Y 76, Cr 255, Cb 85 in the palette. */
    private static final int RED = 0xFFFE0000;

    /**
     * Each segment is one type byte, then the payload length as two big-endian bytes, then the
     * payload. ByteArrayOutputStream.write keeps only the low 8 bits, so both the shifted high
     * byte and the unmasked length write stay in range.
     */
    private static void segment(ByteArrayOutputStream out, int type, int... payload) {
        out.write(type);
        out.write(payload.length >> 8);
        out.write(payload.length);
        for (int b : payload) {
            out.write(b);
        }
    }

    /** One display set: a 1920x1080 page, a 4x2 bitmap at (960, 540), two palette entries. */
    private static void displaySet(ByteArrayOutputStream out) {
        segment(out, 0x16, 0x07, 0x80, 0x04, 0x38, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x03, 0xC0, 0x02, 0x1C);
        segment(out, 0x14, 0, 0, 1, 255, 128, 128, 255, 2, 76, 255, 85, 255);
        // object: id, version, first section, data length 13 (24 bits), 4 x 2, then 9 bytes of
        // run-length data: white, white, 2 x red, end of line, 4 x transparent
        segment(out, 0x15, 0, 1, 0, 0x80, 0, 0, 13, 0, 4, 0, 2, 1, 1, 0, 0x82, 2, 0, 0, 0, 4);
        segment(out, 0x80);
    }

    private static void assertBitmapCue(Cue cue) {
        Bitmap bitmap = cue.bitmap;
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        assertEquals(WHITE, bitmap.getPixel(0, 0));
        assertEquals(WHITE, bitmap.getPixel(1, 0));
        assertEquals(RED, bitmap.getPixel(2, 0));
        assertEquals(RED, bitmap.getPixel(3, 0));
        // Pixels of the transparent second row read back as 0, with zero alpha and zero colour.
        assertEquals(0, bitmap.getPixel(0, 1));
        assertEquals(0, bitmap.getPixel(3, 1));
        // Placement is relative to the page: 960 / 1920 = 0.5 across and 540 / 1080 = 0.5 down.
        // Size and height are the bitmap's 4 and 2 pixels over the page's width and height.
        assertEquals(0.5f, cue.position, 0f);
        assertEquals(0.5f, cue.line, 0f);
        assertEquals(4 / 1920f, cue.size, 1e-6f);
        assertEquals(2 / 1080f, cue.bitmapHeight, 1e-6f);
    }

    @Test
    public void decodesEachDisplaySetIntoABitmapCue() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        displaySet(out);
        displaySet(out);
        byte[] data = out.toByteArray();

        Subtitle subtitle = new DvbSubtitleDecoder().decode(data, data.length, false);

        List<Cue> cues = subtitle.getCues(0);
        // Both concatenated sets are decoded, and both cues are in force at time 0.
        assertEquals(2, cues.size());
        assertBitmapCue(cues.get(0));
        assertBitmapCue(cues.get(1));
    }

    @Test
    public void inflatesZlibData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        displaySet(out);
        Deflater deflater = new Deflater();
        deflater.setInput(out.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[1024];
        int length = deflater.deflate(buffer);
        // The default Deflater writes a zlib stream starting with header byte 0x78. The decoder
        // gets only the length that deflate reported, since this small set fits well within 1024
        // bytes.
        assertEquals(0x78, buffer[0] & 0xFF);

        List<Cue> cues = new DvbSubtitleDecoder().decode(buffer, length, false).getCues(0);

        assertEquals(1, cues.size());
        assertBitmapCue(cues.get(0));
    }

    @Test
    public void incompleteObjectDataGivesNoCue() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        segment(out, 0x16, 0x07, 0x80, 0x04, 0x38, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x03, 0xC0, 0x02, 0x1C);
        segment(out, 0x14, 0, 0, 1, 255, 128, 128, 255);
        // the object announces 9 bytes of run-length data but carries 5
        segment(out, 0x15, 0, 1, 0, 0x80, 0, 0, 13, 0, 4, 0, 2, 1, 1, 0, 0x82, 2);
        segment(out, 0x80);
        byte[] data = out.toByteArray();

        // The cut-short set is dropped quietly, giving an empty cue list rather than an exception.
        assertTrue(new DvbSubtitleDecoder().decode(data, data.length, false).getCues(0).isEmpty());
    }
}
