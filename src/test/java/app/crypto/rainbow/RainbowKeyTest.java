/*
 * Builds Rainbow keys from small fixed arrays and checks their encodings with Bouncy Castle's
 * ASN.1 classes. The public key's getEncoded must parse as a SubjectPublicKeyInfo and the private
 * key's as a PrivateKeyInfo, both under the Rainbow algorithm identifier, with chosen fields found
 * at fixed positions of the inner sequence. The equality tests build a second key from fresh
 * arrays with equal contents. They pass only if equals and hashCode compare contents rather than
 * references.
 */
package app.crypto.rainbow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.legacy.crypto.rainbow.Layer;
import org.bouncycastle.pqc.legacy.crypto.rainbow.RainbowPrivateKeyParameters;
import org.bouncycastle.pqc.legacy.crypto.rainbow.RainbowPublicKeyParameters;
import org.junit.Test;

/** The Rainbow key classes: X.509 and PKCS#8 encodings, and equality by value. */
public class RainbowKeyTest {
    /**
     * The encoded octet strings are compared byte for byte with these short values; for example,
     * row {4, 5, 6} is expected as bytes {4, 5, 6}.
     */
    private static final short[][] QUADRATIC = {{1, 2, 3}, {4, 5, 6}};
    private static final short[][] SINGULAR = {{7, 8}, {9, 10}};
    private static final short[] SCALAR = {11, 12};

    private static Layer layer() {
        return new Layer((byte) 2, (byte) 4, new short[][][] {{{1, 2}, {3, 4}}, {{5, 6}, {7, 8}}},
                new short[][][] {{{9, 10}, {11, 12}}, {{13, 14}, {15, 16}}}, new short[][] {{17, 18, 19, 20}, {21, 22, 23, 24}},
                new short[] {25, 26});
    }

    /**
     * Only the last entry of the second vector varies, so privateKey(8) and privateKey(9) differ
     * in a single value, which is enough to break equality.
     */
    private static RainbowPrivateKey privateKey(short b2) {
        return new RainbowPrivateKey(new RainbowPrivateKeyParameters(new short[][] {{1, 0}, {0, 1}}, new short[] {3, 4},
                new short[][] {{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}}, new short[] {5, 6, 7, b2},
                new int[] {2, 4}, new Layer[] {layer()}));
    }

    @Test
    public void publicKeyEncodesAsSubjectPublicKeyInfo() throws Exception {
        // The first constructor argument, 2, reappears as the integer at position 1 of the encoded
        // sequence.
        RainbowPublicKey key = new RainbowPublicKey(new RainbowPublicKeyParameters(2, QUADRATIC, SINGULAR, SCALAR));

        SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(key.getEncoded());
        assertEquals(PQCObjectIdentifiers.rainbow, info.getAlgorithm().getAlgorithm());
        assertEquals(DERNull.INSTANCE, info.getAlgorithm().getParameters());
        ASN1Sequence body = ASN1Sequence.getInstance(info.parsePublicKey());
        assertEquals(2, ASN1Integer.getInstance(body.getObjectAt(1)).intValueExact());
        // Position 2 is a sequence of the quadratic matrix's rows, and its element 1 is the second
        // row, {4, 5, 6}. Position 4 holds SCALAR.
        assertArrayEquals(new byte[] {4, 5, 6},
                ASN1OctetString.getInstance(ASN1Sequence.getInstance(body.getObjectAt(2)).getObjectAt(1)).getOctets());
        assertArrayEquals(new byte[] {11, 12}, ASN1OctetString.getInstance(body.getObjectAt(4)).getOctets());
        assertEquals("X.509", key.getFormat());
        assertEquals("Rainbow", key.getAlgorithm());
    }

    @Test
    public void publicKeysAreEqualByValue() {
        // One key comes from the four-argument constructor, the other from a parameters object
        // with new arrays. Equal keys and equal hash codes show that both constructors agree and
        // that the comparison goes by content.
        RainbowPublicKey key = new RainbowPublicKey(2, QUADRATIC, SINGULAR, SCALAR);
        RainbowPublicKey same = new RainbowPublicKey(new RainbowPublicKeyParameters(2,
                new short[][] {{1, 2, 3}, {4, 5, 6}}, new short[][] {{7, 8}, {9, 10}}, new short[] {11, 12}));

        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        // Changing the leading int, or a single scalar entry, is enough to make the keys unequal.
        assertNotEquals(key, new RainbowPublicKey(3, QUADRATIC, SINGULAR, SCALAR));
        assertNotEquals(key, new RainbowPublicKey(2, QUADRATIC, SINGULAR, new short[] {11, 13}));
    }

    @Test
    public void privateKeyEncodesAsPkcs8AndIsEqualByValue() throws Exception {
        RainbowPrivateKey key = privateKey((short) 8);

        PrivateKeyInfo info = PrivateKeyInfo.getInstance(key.getEncoded());
        assertEquals(PQCObjectIdentifiers.rainbow, info.getPrivateKeyAlgorithm().getAlgorithm());
        ASN1Sequence body = ASN1Sequence.getInstance(info.parsePrivateKey());
        // Position 2 holds the {3, 4} vector, and position 5 holds the {2, 4} int array as bytes.
        // Position 6 holds one entry per layer, here one.
        assertArrayEquals(new byte[] {3, 4}, ASN1OctetString.getInstance(body.getObjectAt(2)).getOctets());
        assertArrayEquals(new byte[] {2, 4}, ASN1OctetString.getInstance(body.getObjectAt(5)).getOctets());
        assertEquals(1, ASN1Sequence.getInstance(body.getObjectAt(6)).size());
        assertEquals("PKCS#8", key.getFormat());

        // Two keys built separately from the same inputs are equal and hash alike. Changing 8 to 9
        // in one vector makes them differ.
        assertEquals(key, privateKey((short) 8));
        assertEquals(key.hashCode(), privateKey((short) 8).hashCode());
        assertNotEquals(key, privateKey((short) 9));
    }
}
