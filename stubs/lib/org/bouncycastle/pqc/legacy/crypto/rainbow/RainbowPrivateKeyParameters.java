package org.bouncycastle.pqc.legacy.crypto.rainbow;

/**
 * Stand-in for BouncyCastle's pqc.legacy.crypto.rainbow.RainbowPrivateKeyParameters (bcprov-jdk18on
 * 1.72; 1.86 has no Rainbow): the two inverted affine maps (A1inv, b1 and A2inv, b2), the vinegar
 * counts and the layers; public, under the names the copied key class reads them by.
 */
public final class RainbowPrivateKeyParameters {
    public final short[][] sigmaMatrix;
    public final short[] sigmaVector;
    public final short[][] tauMatrix;
    public final short[] tauVector;
    public final int[] layerSizes;
    public final Layer[] layers;

    public RainbowPrivateKeyParameters(short[][] A1inv, short[] b1, short[][] A2inv, short[] b2, int[] vi,
            Layer[] layers) {
        this.sigmaMatrix = A1inv;
        this.sigmaVector = b1;
        this.tauMatrix = A2inv;
        this.tauVector = b2;
        this.layerSizes = vi;
        this.layers = layers;
    }
}
