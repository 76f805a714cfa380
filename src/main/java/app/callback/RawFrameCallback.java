/*
 * Delivers an unprocessed frame: mode, width, height, and video and audio buffers with their
 * lengths.
 */
package app.callback;

public interface RawFrameCallback {
    void onRawFrame(int mode, int w, int h, byte[] video, int lenV, byte[] audio, int lenA);


}
