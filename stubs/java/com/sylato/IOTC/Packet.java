// Stand-in for the camera vendor's IOTC SDK class com.sylato.IOTC.Packet (byte-order helpers).
package com.sylato.IOTC;

public class Packet {

    public static short byteArrayToShort(byte[] b, int from) {
        return (short) (((b[from] & 0xFF) << 8) | (b[from + 1] & 0xFF));
    }

    public static short byteArrayToShort_Little(byte[] b, int from) {
        return (short) ((b[from] & 0xFF) | ((b[from + 1] & 0xFF) << 8));
    }

    public static int byteArrayToInt_Big(byte[] b, int from) {
        return ((b[from] & 0xFF) << 24) | ((b[from + 1] & 0xFF) << 16)
                | ((b[from + 2] & 0xFF) << 8) | (b[from + 3] & 0xFF);
    }

    /**
     * Reads up to four bytes from the start of b, lowest byte first; a shorter array gives the
     * value of the bytes it has (a 2-byte array reads as an unsigned short).
     */
    public static int byteArrayToInt_Little(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            value |= (b[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static int byteArrayToInt_Little(byte[] b, int from) {
        return (b[from] & 0xFF) | ((b[from + 1] & 0xFF) << 8)
                | ((b[from + 2] & 0xFF) << 16) | ((b[from + 3] & 0xFF) << 24);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }
}
