/*
 * Checks UriResolver against the standard reference-resolution examples using one fixed base.
 * resolveReference returns the resolved string, and resolveUri returns a URI whose string form
 * must match.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Relative references resolved against a base URI (the RFC 3986 section 5.4 examples). */
@RunWith(RobolectricTestRunner.class)
public class UriResolverTest {
    /**
     * The base has path /b/c/d, parameter ;p and query ?q, so each case shows which parts are kept
     * and which are replaced.
     */
    private static final String BASE = "http://a/b/c/d;p?q";

    @Test
    public void resolvesReferencesAgainstTheBase() {
        assertEquals("g:h", UriResolver.resolveReference(BASE, "g:h"));
        assertEquals("http://a/b/c/g", UriResolver.resolveReference(BASE, "g"));
        assertEquals("http://a/b/c/g", UriResolver.resolveReference(BASE, "./g"));
        assertEquals("http://a/b/c/g/", UriResolver.resolveReference(BASE, "g/"));
        assertEquals("http://a/g", UriResolver.resolveReference(BASE, "/g"));
        assertEquals("http://g", UriResolver.resolveReference(BASE, "//g"));
        assertEquals("http://a/b/c/d;p?y", UriResolver.resolveReference(BASE, "?y"));
        assertEquals("http://a/b/c/g?y", UriResolver.resolveReference(BASE, "g?y"));
        // A fragment-only reference keeps the base path and query and only adds the fragment.
        assertEquals("http://a/b/c/d;p?q#s", UriResolver.resolveReference(BASE, "#s"));
        assertEquals("http://a/b/c/g;x?y#s", UriResolver.resolveReference(BASE, "g;x?y#s"));
        // An empty reference gives back the base unchanged.
        assertEquals("http://a/b/c/d;p?q", UriResolver.resolveReference(BASE, ""));
        assertEquals("http://a/b/", UriResolver.resolveReference(BASE, ".."));
        assertEquals("http://a/b/g", UriResolver.resolveReference(BASE, "../g"));
        assertEquals("http://a/g", UriResolver.resolveReference(BASE, "../../g"));
        // Extra ".." segments stop at the root: /b/c/ goes to /b/, then /, and then stays at /.
        assertEquals("http://a/g", UriResolver.resolveReference(BASE, "../../../g"));
        assertEquals("http://a/b/c/g", UriResolver.resolveUri(BASE, "g").toString());
    }

    @Test
    public void aBaseWithoutPathGetsASlash() {
        // When the base has an empty path, the merge must add "/" before the segment; without it
        // the host and the file name would run together.
        assertEquals("http://cdn.test/seg1.ts", UriResolver.resolveReference("http://cdn.test", "seg1.ts"));
    }
}
