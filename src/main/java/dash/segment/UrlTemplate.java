/*
 * Builds URLs by joining fixed text pieces with values put in at typed placeholders:
 * representation id, segment number, bandwidth or time. The segment template code calls buildUrl
 * with a format's id and bandwidth, plus a segment number and start time.
 */
package dash.segment;

import java.util.Locale;

/** A template from which URLs can be built. */
public final class UrlTemplate {

    public final String[] formats;
    public final int[] placeholderTypes;
    /**
     * Must hold placeholderCount + 1 entries: one before each placeholder and a trailing piece.
     */
    public final String[] pieces;
    public final int placeholderCount;

    public UrlTemplate(String[] pieces, int[] placeholderTypes, String[] formattingTags, int placeholderCount) {
        this.pieces = pieces;
        this.placeholderTypes = placeholderTypes;
        this.formats = formattingTags;
        this.placeholderCount = placeholderCount;
    }

    /**
     * Builds a URL from a template.
     *
     * @param representationId The id used to build the URL.
     * @param segmentNumber The segment number used to build the URL.
     * @return The built URL.
     */
    public final String buildUrl(String representationId, long segmentNumber, int bandwidth, long time) {
        StringBuilder urlBuilder = new StringBuilder();
        // Example: pieces {"seg-", "_", ".m4s"}, types {1, 2}, number format "%05d", id "v1" and
        // number 7 give seg-v1_00007.m4s.
        for (int i = 0; i < placeholderCount; i++) {
            urlBuilder.append(pieces[i]);
            if (placeholderTypes[i] == UrlTemplate.TEMPLATE_REPRESENTATION) {
                urlBuilder.append(representationId);
            } else if (placeholderTypes[i] == UrlTemplate.TEMPLATE_NUMBER) {
                // Number, bandwidth and time go through the placeholder's format string with
                // Locale.US, so the digits do not change with the device locale; the
                // representation id is appended as it is.
                String segmentNumberString = String.format(Locale.US, formats[i], segmentNumber);
                urlBuilder.append(segmentNumberString);
            } else if (placeholderTypes[i] == UrlTemplate.TEMPLATE_BANDWIDTH) {
                String bandwidthString = String.format(Locale.US, formats[i], bandwidth);
                urlBuilder.append(bandwidthString);
            } else if (placeholderTypes[i] == UrlTemplate.TEMPLATE_TIME){
                String timeString = String.format(Locale.US, formats[i], time);
                urlBuilder.append(timeString);
            }
        }
        urlBuilder.append(pieces[placeholderCount]);
        return urlBuilder.toString();
    }

    private static final int TEMPLATE_REPRESENTATION = 1;
    private static final int TEMPLATE_NUMBER = 2;
    private static final int TEMPLATE_BANDWIDTH = 3;
    private static final int TEMPLATE_TIME = 4;
}
