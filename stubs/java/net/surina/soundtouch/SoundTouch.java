// Stand-in for the SoundTouch voice changer net.surina.soundtouch.SoundTouch (obfuscated wrapper:
// c(mode) sets the pitch, b(out, outLen, in, inLen) processes 16-bit PCM, a() clears it).
// The pitch is shifted by reading each block at the pitch ratio, wrapping inside the block, so
// the output keeps the input's length.
package net.surina.soundtouch;

public class SoundTouch {
    /** Pitch ratio of voice mode 1 (higher voice). */
    public static final float b = 1.5f;
    /** Pitch ratio of voice mode 2 (lower voice). */
    public static final float c = 0.75f;

    private float pitch = 1.0f;

    public void c(float pitch) {
        this.pitch = pitch;
    }

    /** Returns the number of bytes written to out. */
    public int b(byte[] out, int outLen, byte[] in, int inLen) {
        int samples = Math.min(inLen, outLen) / 2;
        for (int i = 0; i < samples; i++) {
            float pos = (i * pitch) % samples;
            int p0 = (int) pos;
            int p1 = (p0 + 1) % samples;
            float frac = pos - p0;
            int s0 = (short) ((in[2 * p0] & 0xFF) | (in[2 * p0 + 1] << 8));
            int s1 = (short) ((in[2 * p1] & 0xFF) | (in[2 * p1 + 1] << 8));
            int s = (int) (s0 + (s1 - s0) * frac);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return samples * 2;
    }

    public void a() {
        pitch = 1.0f;
    }
}
