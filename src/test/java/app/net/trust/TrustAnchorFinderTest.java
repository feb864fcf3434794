/*
 * Parses PEM test certificates with the JDK X.509 CertificateFactory and checks that
 * TrustAnchorFinder returns the trusted CA that both carries the certificate's issuer name and
 * holds the key its signature verifies against. Both roots share one name, so only the signature
 * check can tell them apart. A self-signed root must also find itself.
 */
package app.net.trust;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** Finding a certificate's issuer among trusted CAs: by name, then by signature. */
public class TrustAnchorFinderTest {
    /** Two CAs with the same name "CN=Test Root" and different keys; the leaf is signed by the second. */
    private static final String ROOT_1 = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBfzCCASWgAwIBAgIUCrFsosYagurBQxOAVzXhfkrp1TowCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjA5NTE1NFoYDzIxMjYxMTIy\n"
            + "MDk1MTU0WjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAAT9bxB4p+Us2CKGk4hZ4P1eKcaPUf03uvp/BJWKmedhbJIBkPz0LzFD\n"
            + "jPEXjYiPLFPEJA1UDZp7fXEllArP/98Ho1MwUTAdBgNVHQ4EFgQUvNh7vCVRo+Ms\n"
            + "6HeqvgJ+w/TrxrgwHwYDVR0jBBgwFoAUvNh7vCVRo+Ms6HeqvgJ+w/TrxrgwDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAhiPj41/6/2RI7xwImlEs\n"
            + "WPXCmqS3FXEgSDelQy1c+3cCIF6gfVDlNPvzG/SfDVesHHcBB7rZVqPgFkYxvi4x\n"
            + "D6/u\n"
            + "-----END CERTIFICATE-----\n";
    private static final String ROOT_2 = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBfzCCASWgAwIBAgIUZ2GrTmtQ2IHM0TRjU876VQYhL2QwCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjA5NTE1NFoYDzIxMjYxMTIy\n"
            + "MDk1MTU0WjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAARAYohBd1exBLLBAjXuiHOZlD3U95s03C3vS959/pvIRHMZwUfs90cQ\n"
            + "BMJMKGa8RiTqfVJAHgaMHDuIQIUvRZ8bo1MwUTAdBgNVHQ4EFgQUBJu5OmhGjZ88\n"
            + "DOteOiluztAD4U4wHwYDVR0jBBgwFoAUBJu5OmhGjZ88DOteOiluztAD4U4wDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiB0zGAwswPGgiRa2J2InOma\n"
            + "eYxLI9oqxEDM9wl9peRlwwIhALQqgkqdIEc/7DweKmQDGbl6gvV/IVhKG5HsIhEZ\n"
            + "4nkq\n"
            + "-----END CERTIFICATE-----\n";
    private static final String LEAF = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBEjCBuAIBBzAKBggqhkjOPQQDAjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwIBcN\n"
            + "MjYxMjE2MDk1MTU0WhgPMjEyNjExMjIwOTUxNTRaMBQxEjAQBgNVBAMMCWxlYWYu\n"
            + "dGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJiHcNJiGnAAwLE97lnBiLBB\n"
            + "jBagL2GqN8ze61fwwo+mi8hIV0fdG5ow5ZiZ7k971rv2a/sdXWqfr5MSdyKQfT4w\n"
            + "CgYIKoZIzj0EAwIDSQAwRgIhAKGt6UmXrXzXe2n4L8LZTJOsuUbm/S/xP8S/IODD\n"
            + "nZi5AiEA+6ADvVsdqHCK+0JWgXVaiOENsJPok7QQQCMApmqBhTE=\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * PEM text is plain ASCII, so US_ASCII bytes are enough. The X.509 factory yields
     * X509Certificate instances, which is why the cast holds.
     */
    private static X509Certificate cert(String pem) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void theIssuerIsTheCaWhoseKeySignedTheCertificate() throws Exception {
        X509Certificate root1 = cert(ROOT_1);
        X509Certificate root2 = cert(ROOT_2);
        // root1 is passed first, so a lookup that stopped at the first CA with a matching name
        // would return it; expecting root2 shows that the signature decides.
        TrustAnchorFinder finder = new TrustAnchorFinder(root1, root2);

        // assertSame requires the very instance handed to the constructor to come back, not an
        // equal copy.
        assertSame(root2, finder.findByIssuerAndSignature(cert(LEAF)));
        // a root is its own issuer
        assertSame(root1, finder.findByIssuerAndSignature(root1));
        // no trusted CA of that name, or none whose key fits
        assertNull(new TrustAnchorFinder(cert(LEAF)).findByIssuerAndSignature(root1));
        // Here root1 is the only trusted CA: its name matches the leaf's issuer, but its key did
        // not sign the leaf, so a name match alone yields nothing.
        assertNull(new TrustAnchorFinder(root1).findByIssuerAndSignature(cert(LEAF)));
    }
}
