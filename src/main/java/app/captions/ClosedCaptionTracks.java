/*
 * Creates one text output track per closed-caption format and then passes caption sample bytes to
 * those tracks. The constructor only sizes the track array. prepareTracks must run before
 * feedSample: it registers each track with the ExtractorOutput, checks that its MIME type is
 * CEA-608 or CEA-708, and gives it a copied Format. feedSample hands each sample and the whole
 * track array to CaptionSampleReader.consume.
 */
package app.captions;

import java.util.List;

import app.extractor.CaptionSampleReader;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator;

import app.util2.Assertions;
import app.util2.ByteReader;

/**
 * 為 CEA-608/708 隱藏式字幕建立輸出軌道，並將字幕樣本寫入這些軌道。
 */
public final class ClosedCaptionTracks {
    /**
     * One format per caption channel; entry i describes the track stored in tracks[i].
     */
    public final List<Format> captions;
    public final TrackOutput[] tracks;

    public ClosedCaptionTracks(List<Format> captions) {
        this.captions = captions;
        // Every slot stays null until prepareTracks fills it, so feedSample must not be called
        // before prepareTracks.
        this.tracks = new TrackOutput[captions.size()];
    }

    public final void prepareTracks(ExtractorOutput output, TrackIdGenerator idGenerator) {
        for (int ix = 0; ix < this.tracks.length; ix++) {
            // A fresh id is generated before getTrackId is read, so each caption gets its own
            // track id from the shared generator.
            idGenerator.generateNewId();
            TrackOutput track = output.track(idGenerator.getTrackId(), 3);
            Format caption = this.captions.get(ix);
            String sampleMimeType = caption.sampleMimeType;
            boolean isValidMimeType = "application/cea-608".equals(sampleMimeType) || "application/cea-708".equals(sampleMimeType);
            String mediaSampleMimeType = String.valueOf(sampleMimeType);
            // Any MIME type other than the two CEA strings fails the check; String.valueOf turns a
            // null type into "null", so the message still shows what was passed.
            Assertions.checkArgument(
                    isValidMimeType,
                    mediaSampleMimeType.length() != 0 ? "Invalid closed caption mime type provided: ".concat(mediaSampleMimeType) : new String("Invalid closed caption mime type provided: ")
            );
            String id = caption.id;
            // A caption format without an id takes the generator's current format id instead.
            if (id == null) {
                id = idGenerator.getFormatId();
            }
            // The track gets a new Format holding only the id, MIME type, selection flags,
            // language, accessibility channel and initialization data; all other fields of the
            // source format are dropped.
            Format.Builder builder = new Format.Builder();
            builder.id = id;
            builder.sampleMimeType = sampleMimeType;
            builder.selectionFlags = caption.selectionFlags;
            builder.language = caption.language;
            builder.accessibilityChannel = caption.accessibilityChannel;
            builder.initializationData = caption.initializationData;
            track.format(new Format(builder));
            this.tracks[ix] = track;
        }
    }

    public final void feedSample(long timeUs, ByteReader reader) {
        // The timestamp and reader go straight to CaptionSampleReader, which writes to every
        // prepared track.
        CaptionSampleReader.consume(timeUs, reader, this.tracks);
    }
}
