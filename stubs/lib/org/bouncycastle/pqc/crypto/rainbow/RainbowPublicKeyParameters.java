package org.bouncycastle.pqc.crypto.rainbow;

/**
 * Stand-in for BouncyCastle's (1.70) pqc.crypto.rainbow.RainbowPublicKeyParameters, which bcprov-jdk18on
 * no longer has: the public key's numbers, public because the copied key class reads them directly.
 */
public final class RainbowPublicKeyParameters {
    public final int docLength;
    public final short[][] coeffQuadratic;
    public final short[][] coeffSingular;
    public final short[] coeffScalar;

    public RainbowPublicKeyParameters(int docLength, short[][] coeffQuadratic, short[][] coeffSingular,
            short[] coeffScalar) {
        this.docLength = docLength;
        this.coeffQuadratic = coeffQuadratic;
        this.coeffSingular = coeffSingular;
        this.coeffScalar = coeffScalar;
    }
}
