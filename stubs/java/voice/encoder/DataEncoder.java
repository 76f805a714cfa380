// Stands in for the sound-pairing SDK's voice.encoder.DataEncoder (not served). Text becomes a
// string of tone symbols: the bytes (through the StringEncoder that was set, UTF-8 when none)
// as hex digits, one symbol per nibble, followed by two symbols of checksum (sum of the bytes).
// decodeString is what the camera's recognizer does with the symbols it hears.
package voice.encoder;

import java.nio.charset.StandardCharsets;

import voice.StringEncoder;

public class DataEncoder {
    private static final String SYMBOLS = "0123456789abcdef";
    private static StringEncoder encoder;

    public static void setStringEncoder(StringEncoder stringEncoder) {
        encoder = stringEncoder;
    }

    public static String encodeString(String s) {
        byte[] bytes = encoder != null ? encoder.string2Bytes(s) : s.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length * 2 + 2);
        int sum = 0;
        for (byte b : bytes) {
            sb.append(SYMBOLS.charAt((b >> 4) & 0x0F)).append(SYMBOLS.charAt(b & 0x0F));
            sum += b & 0xFF;
        }
        sb.append(SYMBOLS.charAt((sum >> 4) & 0x0F)).append(SYMBOLS.charAt(sum & 0x0F));
        return sb.toString();
    }

    /** The text the symbols carry, or null when they are cut or the checksum does not match. */
    public static String decodeString(String symbols) {
        if (symbols == null || symbols.length() < 2 || symbols.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[symbols.length() / 2 - 1];
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            int hi = SYMBOLS.indexOf(symbols.charAt(2 * i));
            int lo = SYMBOLS.indexOf(symbols.charAt(2 * i + 1));
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) ((hi << 4) | lo);
            sum += bytes[i] & 0xFF;
        }
        int check = Integer.parseInt(symbols.substring(symbols.length() - 2), 16);
        if (check != (sum & 0xFF)) {
            return null;
        }
        return encoder != null ? encoder.bytes2String(bytes, 0, bytes.length) : new String(bytes, StandardCharsets.UTF_8);
    }
}
