// Part of the vendor-server stand-in: the password scheme the app uses. The app sends
// AES(appKey, Base64(HMAC-SHA1(password, ""))) (api.CloudApi.encrypt); the server keeps the
// inner Base64(HMAC-SHA1) form and compares that.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    private static final String APP_KEY = "icamplus";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Crypto() {
    }

    /** Base64(HMAC-SHA1(plain, "")): the stored form of a password typed in clear. */
    public static String hashPlain(String plain) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] ipad = new byte[64];
            byte[] opad = new byte[64];
            Arrays.fill(ipad, (byte) 0x36);
            Arrays.fill(opad, (byte) 0x5c);
            sha1.update(ipad);
            byte[] inner = sha1.digest(plain.getBytes(StandardCharsets.UTF_8));
            sha1.update(opad);
            return Base64.getEncoder().encodeToString(sha1.digest(inner));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Undoes the app's AES step; null when the text is not such a ciphertext. */
    public static String decryptPassword(String cipherText) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(APP_KEY.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64(HMAC-SHA1(data, key)) for request signatures (key non-empty). */
    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
