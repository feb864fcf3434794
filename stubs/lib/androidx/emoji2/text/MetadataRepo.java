package androidx.emoji2.text;

import android.graphics.Typeface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plain stand-in for emoji2's MetadataRepo (emoji2 is kept out of the build, see pom.xml): holds the
 * emoji font and its bytes; the emoji metadata table in them is not parsed.
 */
public final class MetadataRepo {
    private final Typeface typeface;
    private final ByteBuffer fontBytes;

    private MetadataRepo(Typeface typeface, ByteBuffer fontBytes) {
        this.typeface = typeface;
        this.fontBytes = fontBytes;
    }

    public static MetadataRepo create(Typeface typeface, ByteBuffer byteBuffer) throws IOException {
        if (typeface == null || byteBuffer == null) {
            throw new IOException("no font");
        }
        return new MetadataRepo(typeface, byteBuffer);
    }
}
