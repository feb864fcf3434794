/*
 * Indexes CA certificates by subject name so the issuer of a certificate can be found while
 * building a chain. The constructor groups the given certificates into insertion-ordered sets
 * keyed by subject. findByIssuerAndSignature looks up the set for a certificate's issuer name and
 * returns a member whose key verifies its signature, or null. Equality and hash code depend only
 * on that map.
 */
package app.net.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class TrustAnchorFinder
implements TrustRootIndex
{
    /**
     * Certificates that share a subject go into one set, and the same certificate passed twice is
     * kept once.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> certsBySubject;

    public TrustAnchorFinder(X509Certificate... caCerts) {
        LinkedHashMap<X500Principal, Set<X509Certificate>> result = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> certs = result.get(subject);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                result.put(subject, certs);
            }
            certs.add(caCert);
        }
        this.certsBySubject = result;
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Set<X509Certificate> candidates = this.certsBySubject.get(cert.getIssuerX500Principal());
        if (candidates == null) {
            return null;
        }
        // The issuer is the first candidate whose public key verifies the certificate
        for (X509Certificate candidate : candidates) {
            // verify throws on a key mismatch or a bad signature; the exception is swallowed so
            // the next candidate with the same subject is tried.
            try {
                cert.verify(candidate.getPublicKey());
                return candidate;
            }
            catch (Exception exception) {}
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        return other == this || other instanceof TrustAnchorFinder && Objects.equals(((TrustAnchorFinder)other).certsBySubject, this.certsBySubject);
    }

    @Override
    public final int hashCode() {
        return this.certsBySubject.hashCode();
    }
}
