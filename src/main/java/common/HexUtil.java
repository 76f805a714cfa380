package common;

/**
 * Hex text of the bytes exchanged with a camera over BLE, and the UID prefix carried in a frame.
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * "0A1BFF" style text; a null array gives "" so it can be compared with a frame not yet seen.
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String byteToHex(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0x0F], DIGITS[b & 0x0F]});
    }

    /**
     * The low byteCount bytes of value, highest first: logPair(0xfff6, 2) gives "FFF6".
     */
    public static String logPair(int value, int byteCount) {
        byte[] b = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            b[byteCount - 1 - i] = (byte) (value >> (8 * i));
        }
        return toHexString(b);
    }

    /**
     * The UID prefix a camera puts in its frames: the ASCII bytes of the first characters of its
     * UID (the app writes currUidPrefix.getBytes() the same way), trailing zeros dropped.
     */
    public static String bytesToUid(byte[] data) {
        int n = data.length;
        while (n > 0 && data[n - 1] == 0) {
            n--;
        }
        return new String(data, 0, n, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
