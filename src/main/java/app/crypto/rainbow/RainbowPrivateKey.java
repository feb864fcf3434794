/*
 * Adapts a Rainbow signature private key to java.security.PrivateKey. The key is two
 * matrix-and-vector pairs, named sigma and tau, plus an array of layer sizes and an array of Layer
 * objects. The key can be built from those arrays directly or taken from Bouncy Castle's
 * RainbowPrivateKeyParameters. Both constructors store the given array references without copying,
 * so later changes to those arrays show through the key. equals and hashCode fold the same six
 * parts together, and getEncoded wraps them in a PKCS#8 PrivateKeyInfo tagged with the Rainbow
 * object identifier.
 */
package app.crypto.rainbow;

import app.arrays.ArrayHelper;
import app.common.AppLog;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.legacy.crypto.rainbow.Layer;
import org.bouncycastle.pqc.legacy.crypto.rainbow.RainbowPrivateKeyParameters;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Arrays;

public final class RainbowPrivateKey implements PrivateKey {
    public short[][] sigmaMatrix;
    public short[][] tauMatrix;
    public int[] layerSizes;
    public short[] sigmaVector;
    public short[] tauVector;
    public Layer[] layers;

    /**
     * Arguments map in order to sigma matrix, sigma vector, tau matrix, tau vector, layer sizes
     * and layers.
     */
    public RainbowPrivateKey(short[][] matrix1, short[] vector1, short[][] matrix2, short[] vector2, int[] intArray, Layer[] layers) {
        this.sigmaMatrix = matrix1;
        this.sigmaVector = vector1;
        this.tauMatrix = matrix2;
        this.tauVector = vector2;
        this.layerSizes = intArray;
        this.layers = layers;
    }

    public RainbowPrivateKey(RainbowPrivateKeyParameters k_pri) {
        this.sigmaMatrix = k_pri.sigmaMatrix;
        this.sigmaVector = k_pri.sigmaVector;
        this.tauMatrix = k_pri.tauMatrix;
        this.tauVector = k_pri.tauVector;
        this.layerSizes = k_pri.layerSizes;
        this.layers = k_pri.layers;
    }

    /**
     * The arrays are compared with the AppLog and Arrays helpers. Layer counts must match, or the
     * result is false before any layer is compared. For example, two layers against three returns
     * false at once.
     */
    public boolean equals(Object other) {
        if (other == null || !(other instanceof RainbowPrivateKey)) {
            return false;
        }
        RainbowPrivateKey kv = (RainbowPrivateKey) other;

        boolean eq = AppLog.equalsMatrix(this.sigmaMatrix, kv.sigmaMatrix)
                && AppLog.equalsMatrix(this.tauMatrix, kv.tauMatrix)
                && AppLog.equalsVector(this.sigmaVector, kv.sigmaVector)
                && AppLog.equalsVector(this.tauVector, kv.tauVector)
                && Arrays.equals(this.layerSizes, kv.layerSizes);

        if (this.layers.length != kv.layers.length) {
            return false;
        }
        // Every layer is compared even after a mismatch, walking from the last index down to 0.
        for (int i = this.layers.length - 1; i >= 0; i--) {
            eq &= this.layers[i].equals(kv.layers[i]);
        }

        return eq;
    }

    public int hashCode() {
        // Starts from the layer count and then folds in each part by multiplying by 37 and adding.
        // A key with zero layers starts from 0.
        int hash = this.layers.length;
        hash = hash * 37 + ArrayHelper.hashMatrix(this.sigmaMatrix);
        hash = hash * 37 + ArrayHelper.hashShorts(this.sigmaVector);
        hash = hash * 37 + ArrayHelper.hashMatrix(this.tauMatrix);
        hash = hash * 37 + ArrayHelper.hashShorts(this.tauVector);
        hash = hash * 37 + ArrayHelper.hashInts(this.layerSizes);

        for (int i = this.layers.length - 1; i >= 0; i--) {
            hash = hash * 37 + this.layers[i].hashCode();
        }

        return hash;
    }

    @Override
    public String getAlgorithm() {
        return "Rainbow";
    }

    @Override
    public byte[] getEncoded() {
        byte[] encoded = null;

        // Wraps the six parts in the ASN.1 key structure from Bouncy Castle's legacy Rainbow
        // package.
        org.bouncycastle.pqc.legacy.asn1.RainbowPrivateKey privateKey = new org.bouncycastle.pqc.legacy.asn1.RainbowPrivateKey(this.sigmaMatrix, this.sigmaVector, this.tauMatrix, this.tauVector, this.layerSizes, this.layers);
        try {
            AlgorithmIdentifier algId = new AlgorithmIdentifier(PQCObjectIdentifiers.rainbow, DERNull.INSTANCE);
            PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(algId, privateKey, null, null);
            // If encoding throws an IOException, encoded stays null and null is returned.
            encoded = privateKeyInfo.getEncoded();

        } catch (IOException e) {
        }

        return encoded;
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }
}
