// Stand-in for the camera vendor's native H.264/H.265 decoder com.sylato.decoder.UbiaDecoder.
// It decodes the plain frames the stand-in camera (com.sylato.p4p.UBICAPIs) sends: a start code
// 00 00 00 01, a NAL byte, 'P' 'L', width and height (little-endian shorts) and one Y, U and V
// value; the picture is that colour, given out as I420. Other input yields no picture.
package com.sylato.decoder;

import java.nio.ByteBuffer;

public class UbiaDecoder {
    private int width;
    private int height;
    private byte y, u, v;
    private boolean pending;

    public UbiaDecoder(int handle, int decodeType) {
    }

    public int nativeInit(int handle, int decodeType) {
        width = 0;
        height = 0;
        pending = false;
        return 0;
    }

    /** Takes one frame; returns the size of the picture it gives, or 0 when it gives none. */
    public int inputBuffer2Frame(ByteBuffer in, int len) {
        if (len < 12 || in.get(0) != 0 || in.get(1) != 0 || in.get(2) != 0 || in.get(3) != 1
                || in.get(5) != 'P' || in.get(6) != 'L') {
            return 0;
        }
        width = (in.get(7) & 0xFF) | ((in.get(8) & 0xFF) << 8);
        height = (in.get(9) & 0xFF) | ((in.get(10) & 0xFF) << 8);
        y = in.get(11);
        u = len > 12 ? in.get(12) : (byte) 128;
        v = len > 13 ? in.get(13) : (byte) 128;
        pending = width > 0 && height > 0;
        return pending ? width * height * 3 / 2 : 0;
    }

    /** Writes the pending picture to out; -11 when there is none. */
    public int decodeFrame2DirectBuffer(int isKeyFrame, ByteBuffer out, int capacity) {
        int size = width * height * 3 / 2;
        if (!pending || size > capacity) {
            return -11;
        }
        pending = false;
        int lumaSize = width * height;
        out.position(0);
        for (int i = 0; i < size; i++) {
            out.put(i < lumaSize ? y : (i < lumaSize + lumaSize / 4 ? u : v));
        }
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void nativeDestroy() {
        pending = false;
    }
}
