/*
 * Helpers for byte fields of the device protocol: NUL-terminated strings, all-zero checks and
 * byte-order swaps.
 */
package cn.sylato.util;

import java.nio.charset.StandardCharsets;

/**
 * 设备协议里的字节处理。
 */
public class ByteUtil {

    /**
     * 以 0 结尾的 C 字符串（UTF-8）转成 String；没有 0 时取整个数组。
     */
    public static String getString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        // Stops at the first zero byte; for example, {'a','b',0,'x'} gives "ab".
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    /**
     * 全部为 0。
     */
    public static boolean isZero(byte[] data) {
        // Null counts as all zeros, and so does an empty array.
        if (data == null) {
            return true;
        }
        for (byte b : data) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 主机序（小端）转网络序（大端）的 16 位值。
     */
    public static short htons(short value) {
        // Always swaps the bytes, so 0x1234 becomes 0x3412 whatever the platform order.
        return Short.reverseBytes(value);
    }

    /**
     * 主机序（小端）转网络序（大端）的 32 位值。
     */
    public static int htonl(int value) {
        return Integer.reverseBytes(value);
    }
}
