/*
 * Builds text tokens: it AES-encrypts a string and Base64-encodes the result, builds a
 * time-stamped request signature on top of that, and produces lowercase hex MD5 digests. Failures
 * are not thrown; the caller gets an empty string instead.
 */
package d.a.a.g.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String encryptAes(String valueToEncrypt, String password) {
        byte[] data = null;
        try {
            // The password's raw bytes are used directly as the AES key, so they must be 16, 24 or
            // 32 bytes long. Any other length makes init throw, the catch swallows it, and the
            // method returns an empty string.
            SecretKey secretKey = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            data = cipher.doFinal(valueToEncrypt.getBytes());
        } catch (Exception e) {
            // ignored
        }
        if (data != null) {
            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return "";
    }

    public static String signRequest(String username, String password, String installID) {
        // Joins the username, the current Unix time in whole seconds, the password, a fixed word
        // and the install ID with hyphens, then encrypts the result with a fixed key, so the
        // signature changes every second. The time is turned into a String first because
        // MessageFormat would group a raw long, e.g. 1234567 becomes "1,234,567" and not
        // "1234567".
        return encryptAes(MessageFormat.format("{0}-{1}-{2}-acmeworks-{3}",
                username, String.valueOf(System.currentTimeMillis() / 1000), password, installID),
                "YOUR_16_BYTE_KEY");
    }

    public static String md5Hex(String input) {
        String res = "";
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(input.getBytes());
            byte arrayOfByte[] = algorithm.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : arrayOfByte) {
                // Masking with 0xFF maps a negative byte into 0–255, so -1 becomes "ff". A small
                // value such as 0x0a gives "a" and is padded to "0a", so each byte yields two
                // characters and the digest is always 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                stringBuilder.append(hex);
            }
            res = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }
}
