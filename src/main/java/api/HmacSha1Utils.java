/*
 * Computes a 20-byte HMAC-SHA1 of a UTF-8 string under a UTF-8 key; CloudApi uses it to sign
 * requests.
 */
package api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HMAC-SHA1 (RFC 2104). Written on MessageDigest so an empty key, as used for password
 * hashing, is allowed.
 */
public class HmacSha1Utils {
    private static final int BLOCK_SIZE = 64;

    public static byte[] hmacSha1Bytes(String data, String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // A key longer than one 64-byte block is first hashed down to 20 bytes; shorter keys
            // are zero-padded by the loop below.
            if (keyBytes.length > BLOCK_SIZE) {
                keyBytes = sha1.digest(keyBytes);
            }
            byte[] ipad = new byte[BLOCK_SIZE];
            byte[] opad = new byte[BLOCK_SIZE];
            for (int i = 0; i < BLOCK_SIZE; i++) {
                byte k = i < keyBytes.length ? keyBytes[i] : 0;
                ipad[i] = (byte) (k ^ 0x36);
                opad[i] = (byte) (k ^ 0x5c);
            }
            // digest() resets the MessageDigest, so one instance can compute inner = SHA1(ipad +
            // data) and then SHA1(opad + inner) in sequence.
            sha1.update(ipad);
            byte[] inner = sha1.digest(data.getBytes(StandardCharsets.UTF_8));
            sha1.update(opad);
            return sha1.digest(inner);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
