/*
 * Adapts a Rainbow public key, a document length plus two coefficient matrices and a vector, to
 * java.security.PublicKey. Keys can be built from the parts directly or from Bouncy Castle's
 * RainbowPublicKeyParameters. The constructors store the given arrays without copying. equals
 * compares each part, hashCode folds the same four parts with a multiplier of 37, and getEncoded
 * produces an X.509 SubjectPublicKeyInfo tagged with the Rainbow object identifier.
 */
package app.crypto.rainbow;

import app.arrays.ArrayHelper;
import app.common.AppLog;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.legacy.crypto.rainbow.RainbowPublicKeyParameters;

import java.security.PublicKey;

public final class RainbowPublicKey implements PublicKey {
    public int docLength;
    public short[][] coefficientsP1;
    public short[][] coefficientsP2;
    public short[] vectorP3;

    /**
     * The quadratic, singular and scalar coefficients go to coefficientsP1, coefficientsP2 and
     * vectorP3.
     */
    public RainbowPublicKey(int docLength, short[][] coeffQuadratic, short[][] coeffSingular, short[] coeffScalar) {
        this.docLength = docLength;
        this.coefficientsP1 = coeffQuadratic;
        this.coefficientsP2 = coeffSingular;
        this.vectorP3 = coeffScalar;
    }

    public RainbowPublicKey(RainbowPublicKeyParameters k_pub) {
        int docLength = k_pub.docLength;
        short[][] coeffQuadratic = k_pub.coeffQuadratic;
        short[][] coeffSingular = k_pub.coeffSingular;
        short[] coeffScalar = k_pub.coeffScalar;

        this.docLength = docLength;
        this.coefficientsP1 = coeffQuadratic;
        this.coefficientsP2 = coeffSingular;
        this.vectorP3 = coeffScalar;
    }

    public boolean equals(Object otherKey) {
        if (otherKey == null || !(otherKey instanceof RainbowPublicKey)) {
            return false;
        }
        RainbowPublicKey other = (RainbowPublicKey) otherKey;

        // The document lengths are compared first. The other key's second matrix and vector are
        // compared through fresh copies from copyPublicMatrix and ArrayHelper.cloneShorts, not
        // through its own arrays.
        boolean eq = this.docLength == other.docLength
                && AppLog.equalsMatrix(this.coefficientsP1, other.coefficientsP1)
                && AppLog.equalsMatrix(this.coefficientsP2, other.copyPublicMatrix())
                && AppLog.equalsVector(this.vectorP3, ArrayHelper.cloneShorts(other.vectorP3));

        return eq;
    }

    /**
     * Copies the second coefficient matrix row by row, so rows of different lengths keep their
     * lengths, and a caller can change the copy without affecting this key.
     */
    public final short[][] copyPublicMatrix() {
        short[][] ret = new short[this.coefficientsP2.length][];
        for (int i = 0; i != ret.length; i++) {
            ret[i] = ArrayHelper.cloneShorts(this.coefficientsP2[i]);
        }
        return ret;
    }

    public int hashCode() {
        int hash = this.docLength;
        hash = hash * 37 + ArrayHelper.hashMatrix(this.coefficientsP1);
        hash = hash * 37 + ArrayHelper.hashMatrix(this.coefficientsP2);
        hash = hash * 37 + ArrayHelper.hashShorts(this.vectorP3);

        return hash;
    }

    @Override
    public String getAlgorithm() {
        return "Rainbow";
    }

    @Override
    public byte[] getEncoded() {
        // The legacy ASN.1 public key is built from the four parts as stored.
        org.bouncycastle.pqc.legacy.asn1.RainbowPublicKey keyData = new org.bouncycastle.pqc.legacy.asn1.RainbowPublicKey(this.docLength, this.coefficientsP1, this.coefficientsP2, this.vectorP3);
        AlgorithmIdentifier algId = new AlgorithmIdentifier(PQCObjectIdentifiers.rainbow, DERNull.INSTANCE);

        byte[] encoded = null;
        try {
            SubjectPublicKeyInfo publicKey = new SubjectPublicKeyInfo(algId, keyData);
            // Requests DER encoding. Any exception while building or encoding leaves encoded null,
            // so null is returned.
            encoded = publicKey.getEncoded("DER");
        } catch (Exception e) {
        }

        return encoded;
    }

    @Override
    public String getFormat() {
        return "X.509";
    }
}
