// Stand-in for the camera vendor's G.726 codec library com.sylato.g726.G726Codec. It codes
// 16-bit little-endian PCM at 4 bits per sample (the rate of G.726-32) with IMA ADPCM, which
// the stand-in camera in com.sylato.p4p uses for its audio too.
package com.sylato.g726;

public class G726Codec {
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    /**
     * Encodes pcmLen bytes of PCM from pcm into out (two samples per byte) and returns the number
     * of bytes written. Each call starts from a fresh state, so every frame decodes on its own.
     */
    public static int encode(byte[] pcm, int pcmLen, byte[] out, int mode) {
        int predicted = 0;
        int index = 0;
        int samples = Math.min(pcmLen / 2, out.length * 2);
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            int step = STEP_TABLE[index];
            int diff = sample - predicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            if (diff >= step) {
                code |= 4;
                diff -= step;
                delta += step;
            }
            if (diff >= step >> 1) {
                code |= 2;
                diff -= step >> 1;
                delta += step >> 1;
            }
            if (diff >= step >> 2) {
                code |= 1;
                delta += step >> 2;
            }
            predicted += (code & 8) != 0 ? -delta : delta;
            predicted = Math.max(-32768, Math.min(32767, predicted));
            index = Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
            if ((i & 1) == 0) {
                out[i / 2] = (byte) code;
            } else {
                out[i / 2] |= (byte) (code << 4);
            }
        }
        return (samples + 1) / 2;
    }

    /**
     * Decodes len bytes of in into 16-bit little-endian PCM in pcm and returns the number of
     * samples written.
     */
    public static int decode(byte[] in, int len, byte[] pcm, int mode) {
        int predicted = 0;
        int index = 0;
        int samples = Math.min(len * 2, pcm.length / 2);
        for (int i = 0; i < samples; i++) {
            int code = (i & 1) == 0 ? in[i / 2] & 0x0F : (in[i / 2] >> 4) & 0x0F;
            int step = STEP_TABLE[index];
            int delta = step >> 3;
            if ((code & 4) != 0) delta += step;
            if ((code & 2) != 0) delta += step >> 1;
            if ((code & 1) != 0) delta += step >> 2;
            predicted += (code & 8) != 0 ? -delta : delta;
            predicted = Math.max(-32768, Math.min(32767, predicted));
            index = Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
            pcm[2 * i] = (byte) predicted;
            pcm[2 * i + 1] = (byte) (predicted >> 8);
        }
        return samples;
    }
}
