/*
 * Resolves a possibly relative URI reference against a base URI using string index arithmetic,
 * without parsing it into components. splitUriIndices marks where the scheme colon, the end of the
 * authority, the query and the fragment fall. resolveReference chooses from those marks how much
 * of the base to keep, appends the reference, and passes the path range to removeDotSegments,
 * which collapses "." and ".." segments in place. resolveUri wraps the result in an android Uri.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

public final class UriResolver {
    public static int[] splitUriIndices(String uri) {
        int[] indices = new int[4];
        if (TextUtils.isEmpty(uri)) {
            indices[0] = -1;
        } else {
            int uriLen = uri.length();
            int fragIdx = uri.indexOf('#');
            if (fragIdx == -1) {
                fragIdx = uriLen;
            }

            int queryIdx = uri.indexOf('?');
            if (queryIdx == -1 || queryIdx > fragIdx) {
                queryIdx = fragIdx;
            }

            int pathIdx = uri.indexOf('/');
            if (pathIdx == -1 || pathIdx > queryIdx) {
                pathIdx = queryIdx;
            }

            int schemeIdx = uri.indexOf(':');
            // A colon after the first slash, query or fragment is not a scheme separator. With no
            // colon at all, indexOf already gives -1.
            if (schemeIdx > pathIdx) {
                schemeIdx = -1;
            }

            boolean hasAuthority = schemeIdx + 2 < queryIdx && uri.charAt(schemeIdx + 1) == '/' && uri.charAt(schemeIdx + 2) == '/';
            int authIdx;
            if (hasAuthority) {
                authIdx = uri.indexOf('/', schemeIdx + 3);
                if (authIdx == -1 || authIdx > queryIdx) {
                    authIdx = queryIdx;
                }
            } else {
                // Without "//" the authority is empty and the path starts right after the colon,
                // or at 0 when there is no scheme.
                authIdx = schemeIdx + 1;
            }

            indices[0] = schemeIdx;
            indices[1] = authIdx;
            indices[2] = queryIdx;
            indices[3] = fragIdx;
        }

        return indices;
    }

    /**
     * Edits uri in place between offset and limit, shrinking limit as text is deleted, and returns
     * the whole string. Example: "/a/b/../c" over its full range becomes "/a/c".
     */
    public static String removeDotSegments(StringBuilder uri, int offset, int limit) {
        if (offset >= limit) {
            return uri.toString();
        } else {
            if (uri.charAt(offset) == '/') {
                ++offset;
            }

            int pos = offset;
            int segStart = pos;

            while (pos <= limit) {
                int segEnd;
                if (pos == limit) {
                    segEnd = pos;
                } else {
                    if (uri.charAt(pos) != '/') {
                        pos++;
                        continue;
                    }

                    segEnd = pos + 1;
                }

                // On a "." deletion segStart stays where it is, so the text that slides left is
                // scanned next.
                if (pos == segStart + 1 && uri.charAt(segStart) == '.') {
                    // "." segment: drop it
                    uri.delete(segStart, segEnd);
                    limit -= segEnd - segStart;
                } else {
                    if (pos == segStart + 2 && uri.charAt(segStart) == '.' && uri.charAt(segStart + 1) == '.') {
                        // ".." segment: drop it together with the preceding segment
                        segStart -= 2;
                        pos = uri.lastIndexOf("/", segStart) + 1;

                        int removeFrom;
                        if (pos > offset) {
                            removeFrom = pos;
                        } else {
                            removeFrom = offset;
                        }

                        uri.delete(removeFrom, segEnd);
                        limit -= segEnd - removeFrom;
                    } else {
                        pos++;
                    }

                    segStart = pos;
                }

                pos = segStart;
            }

            return uri.toString();
        }
    }

    /**
     * Null inputs become empty strings. A reference with a scheme is kept whole. One that starts
     * with "#" or "?" keeps the base up to that mark. One that starts with "//" keeps only the
     * base's scheme. An absolute path keeps the base through its authority. A relative path is
     * merged after the base's last slash.
     */
    public static String resolveReference(String baseUri, String reference) {
        StringBuilder result = new StringBuilder();
        if (baseUri == null) {
            baseUri = "";
        }

        if (reference == null) {
            reference = "";
        }

        int[] refIndices = splitUriIndices(reference);
        if (refIndices[0] != -1) {
            result.append(reference);
            result = new StringBuilder(removeDotSegments(result, refIndices[1], refIndices[2]));
        } else {
            int[] baseIndices = splitUriIndices(baseUri);
            if (refIndices[3] == 0) {
                result.append(baseUri, 0, baseIndices[3]).append(reference);
                result = new StringBuilder(result.toString());
            } else if (refIndices[2] == 0) {
                result.append(baseUri, 0, baseIndices[2]).append(reference);
                result = new StringBuilder(result.toString());
            } else if (refIndices[1] != 0) {
                int lastAuthIdx = baseIndices[0] + 1;
                result.append(baseUri, 0, lastAuthIdx).append(reference);
                result = new StringBuilder(removeDotSegments(result, lastAuthIdx + refIndices[1], lastAuthIdx + refIndices[2]));
            } else if (reference.charAt(refIndices[1]) == '/') {
                result.append(baseUri, 0, baseIndices[1]).append(reference);
                result = new StringBuilder(removeDotSegments(result, baseIndices[1], baseIndices[1] + refIndices[2]));
            } else {
                if (baseIndices[0] + 2 < baseIndices[1] && baseIndices[1] == baseIndices[2]) {
                    result.append(baseUri, 0, baseIndices[1]).append('/').append(reference);
                    result = new StringBuilder(removeDotSegments(result, baseIndices[1], baseIndices[1] + refIndices[2] + 1));
                } else {
                    int lastSlashIdx = baseUri.lastIndexOf('/', baseIndices[2] - 1);
                    int newPathStart = lastSlashIdx == -1 ? baseIndices[1] : lastSlashIdx + 1;
                    result.append(baseUri, 0, newPathStart).append(reference);
                    result = new StringBuilder(removeDotSegments(result, baseIndices[1], newPathStart + refIndices[2]));
                }
            }
        }

        return result.toString();
    }

    public static Uri resolveUri(String baseUri, String reference) {
        String resolved = resolveReference(baseUri, reference);
        return Uri.parse(resolved);
    }
}
