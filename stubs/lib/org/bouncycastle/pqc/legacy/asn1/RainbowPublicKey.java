package org.bouncycastle.pqc.legacy.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * Stand-in for BouncyCastle's pqc.asn1.RainbowPublicKey (bcprov-jdk18on 1.72; 1.86 has no Rainbow), kept
 * in pqc.legacy.asn1 because the signed bcprov jar owns pqc.asn1 and a JVM refuses unsigned classes in it: the
 * ASN.1 form of a Rainbow public key,
 * SEQUENCE { version INTEGER (0), docLength INTEGER, coeffQuadratic SEQUENCE OF OCTET STRING,
 * coeffSingular SEQUENCE OF OCTET STRING, coeffScalar OCTET STRING },
 * each coefficient (a GF(2^8) element) one byte.
 */
public class RainbowPublicKey extends ASN1Object {
    private final int docLength;
    private final short[][] coeffQuadratic;
    private final short[][] coeffSingular;
    private final short[] coeffScalar;

    public RainbowPublicKey(int docLength, short[][] coeffQuadratic, short[][] coeffSingular, short[] coeffScalar) {
        this.docLength = docLength;
        this.coeffQuadratic = coeffQuadratic;
        this.coeffSingular = coeffSingular;
        this.coeffScalar = coeffScalar;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(0));
        v.add(new ASN1Integer(docLength));
        v.add(RainbowPrivateKey.rows(coeffQuadratic));
        v.add(RainbowPrivateKey.rows(coeffSingular));
        v.add(new DEROctetString(RainbowPrivateKey.bytes(coeffScalar)));
        return new DERSequence(v);
    }
}
