package org.bouncycastle.pqc.legacy.crypto.rainbow;

/**
 * Stand-in for BouncyCastle's pqc.legacy.crypto.rainbow.RainbowPublicKeyParameters (bcprov-jdk18on 1.72;
 * 1.86 has no Rainbow): the public key's numbers, public because the copied key class reads them directly.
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
