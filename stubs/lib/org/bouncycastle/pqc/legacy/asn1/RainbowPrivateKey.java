package org.bouncycastle.pqc.legacy.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.pqc.legacy.crypto.rainbow.Layer;

/**
 * Stand-in for BouncyCastle's pqc.asn1.RainbowPrivateKey (bcprov-jdk18on 1.72; 1.86 has no Rainbow), kept
 * in pqc.legacy.asn1 because the signed bcprov jar owns pqc.asn1 and a JVM refuses unsigned classes in it: the
 * ASN.1 form of a Rainbow private key,
 * SEQUENCE { version INTEGER (1), invA1 SEQUENCE OF OCTET STRING, b1 OCTET STRING,
 * invA2 SEQUENCE OF OCTET STRING, b2 OCTET STRING, vi OCTET STRING, layers SEQUENCE OF SEQUENCE {
 * alpha SEQUENCE OF SEQUENCE OF OCTET STRING, beta (the same), gamma SEQUENCE OF OCTET STRING,
 * eta OCTET STRING } }, each coefficient (a GF(2^8) element) and each vinegar count one byte.
 */
public class RainbowPrivateKey extends ASN1Object {
    private final short[][] invA1;
    private final short[] b1;
    private final short[][] invA2;
    private final short[] b2;
    private final int[] vi;
    private final Layer[] layers;

    public RainbowPrivateKey(short[][] invA1, short[] b1, short[][] invA2, short[] b2, int[] vi, Layer[] layers) {
        this.invA1 = invA1;
        this.b1 = b1;
        this.invA2 = invA2;
        this.b2 = b2;
        this.vi = vi;
        this.layers = layers;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(1));
        v.add(rows(invA1));
        v.add(new DEROctetString(bytes(b1)));
        v.add(rows(invA2));
        v.add(new DEROctetString(bytes(b2)));
        byte[] viBytes = new byte[vi.length];
        for (int i = 0; i < vi.length; i++) {
            viBytes[i] = (byte) vi[i];
        }
        v.add(new DEROctetString(viBytes));
        ASN1EncodableVector layerList = new ASN1EncodableVector();
        for (Layer layer : layers) {
            ASN1EncodableVector l = new ASN1EncodableVector();
            l.add(matrices(layer.getCoeffAlpha()));
            l.add(matrices(layer.getCoeffBeta()));
            l.add(rows(layer.getCoeffGamma()));
            l.add(new DEROctetString(bytes(layer.getCoeffEta())));
            layerList.add(new DERSequence(l));
        }
        v.add(new DERSequence(layerList));
        return new DERSequence(v);
    }

    /** Each GF(2^8) element as one byte. */
    static byte[] bytes(short[] elements) {
        byte[] out = new byte[elements.length];
        for (int i = 0; i < elements.length; i++) {
            out[i] = (byte) elements[i];
        }
        return out;
    }

    /** A matrix as a SEQUENCE of its rows. */
    static DERSequence rows(short[][] matrix) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (short[] row : matrix) {
            v.add(new DEROctetString(bytes(row)));
        }
        return new DERSequence(v);
    }

    private static DERSequence matrices(short[][][] matrices) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (short[][] matrix : matrices) {
            v.add(rows(matrix));
        }
        return new DERSequence(v);
    }
}
