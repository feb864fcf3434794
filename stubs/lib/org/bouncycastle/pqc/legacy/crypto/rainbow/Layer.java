package org.bouncycastle.pqc.legacy.crypto.rainbow;

import org.bouncycastle.util.Arrays;

/**
 * Stand-in for BouncyCastle's pqc.legacy.crypto.rainbow.Layer (bcprov-jdk18on 1.72; 1.86 has no Rainbow): one
 * layer of a Rainbow private key, vi vinegar and oi = viNext - vi oil variables, with the coefficients
 * of its oi polynomials (GF(2^8) elements held in shorts).
 */
public final class Layer {
    private final int vi;
    private final int viNext;
    private final short[][][] coeffAlpha;
    private final short[][][] coeffBeta;
    private final short[][] coeffGamma;
    private final short[] coeffEta;

    public Layer(byte vi, byte viNext, short[][][] coeffAlpha, short[][][] coeffBeta, short[][] coeffGamma,
            short[] coeffEta) {
        this.vi = vi & 0xFF;
        this.viNext = viNext & 0xFF;
        this.coeffAlpha = coeffAlpha;
        this.coeffBeta = coeffBeta;
        this.coeffGamma = coeffGamma;
        this.coeffEta = coeffEta;
    }

    public short[][][] getCoeffAlpha() {
        return coeffAlpha;
    }

    public short[][][] getCoeffBeta() {
        return coeffBeta;
    }

    public short[][] getCoeffGamma() {
        return coeffGamma;
    }

    public short[] getCoeffEta() {
        return coeffEta;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Layer)) {
            return false;
        }
        Layer that = (Layer) other;
        return vi == that.vi && viNext == that.viNext
                && java.util.Arrays.deepEquals(coeffAlpha, that.coeffAlpha)
                && java.util.Arrays.deepEquals(coeffBeta, that.coeffBeta)
                && java.util.Arrays.deepEquals(coeffGamma, that.coeffGamma)
                && java.util.Arrays.equals(coeffEta, that.coeffEta);
    }

    @Override
    public int hashCode() {
        int hash = vi;
        hash = hash * 37 + viNext;
        hash = hash * 37 + (viNext - vi);   // oi, the number of oil variables
        hash = hash * 37 + Arrays.hashCode(coeffAlpha);
        hash = hash * 37 + Arrays.hashCode(coeffBeta);
        hash = hash * 37 + Arrays.hashCode(coeffGamma);
        hash = hash * 37 + Arrays.hashCode(coeffEta);
        return hash;
    }
}
