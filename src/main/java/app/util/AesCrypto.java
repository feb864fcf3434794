/*
 * Static helpers for AES in CBC mode with PKCS7 padding over Base64 text, plus plain Base64
 * decoding. Key and IV are the UTF-8 bytes of the given strings, so their byte lengths must suit
 * AES: 16, 24 or 32 bytes for the key and 16 for the IV. Every helper catches any exception,
 * prints its stack trace and returns an empty string.
 */
package app.util;

import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final public class AesCrypto {


    public static String decryptAes(String sSeKey, String sIv, String sValue) {
        String sRet = "";
        try {
            byte[] keyBytes = sSeKey.getBytes("UTF-8");
            byte[] ivBytes = sIv.getBytes("UTF-8");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);


            // Adds the Bouncy Castle provider on each call, and addProvider leaves an already
            // installed provider in place. Below Android P the cipher is then requested from that
            // provider by its name BC.
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            }

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = Base64.decode(sValue, Base64.NO_WRAP);
            // doFinal throws on bad padding, which a wrong key or IV usually causes, and that ends
            // in the empty result.
            byte[] original = cipher.doFinal(encrypted);
            if (original != null)
                sRet = new String(original, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sRet;
    }

    public static String encryptAes(String sSeKey, String sIv, String sValue) {
        String sRet = "";

        try {
            byte[] keyBytes = sSeKey.getBytes("UTF-8");
            byte[] ivBytes = sIv.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);


            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            Cipher cipher;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
            }
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // The plaintext is read as UTF-8 bytes, matching the UTF-8 decoding in decryptAes.
            byte[] encrypted = cipher.doFinal(sValue.getBytes("UTF-8"));
            if (encrypted != null) {
                // The output is Base64 without line breaks, which decryptAes decodes with the same
                // key and IV.
                sRet = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sRet;
    }


    public static String base64Decode(String sValue) {
        String sRet = "";
        try {
            // Invalid Base64 makes decode throw IllegalArgumentException, which is caught so an
            // empty string is returned.
            sRet = new String(Base64.decode(sValue.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sRet;
    }
}
