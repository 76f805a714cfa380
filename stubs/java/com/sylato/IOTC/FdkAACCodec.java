// Stand-in for the camera vendor's AAC codec wrapper com.sylato.IOTC.FdkAACCodec. There is no
// AAC coder here: the stand-in camera sends no AAC audio, and a frame given to decodeFrame is
// taken as 16-bit PCM and copied through.
package com.sylato.IOTC;

public class FdkAACCodec {
    private static boolean encoderReady;
    private static boolean decoderReady;

    public static synchronized int initEncoder() {
        encoderReady = true;
        return 0;
    }

    public static synchronized int initDecoder() {
        decoderReady = true;
        return 0;
    }

    public static synchronized void exitEncoder() {
        encoderReady = false;
    }

    /** Returns the number of PCM bytes written, or -1 before initDecoder. */
    public static synchronized int decodeFrame(byte[] pcm, int pcmLen, byte[] in, int inLen) {
        if (!decoderReady) {
            return -1;
        }
        int n = Math.min(Math.min(pcmLen, pcm.length), Math.min(inLen, in.length));
        System.arraycopy(in, 0, pcm, 0, n);
        return n;
    }
}
