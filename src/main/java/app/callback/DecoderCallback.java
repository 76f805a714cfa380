/*
 * Contract for decoded video: YUV frame data with its size, an interceptDecode query, and error
 * messages.
 */
package app.callback;

/**
 * 视频回调
 */

public interface DecoderCallback {
  void updateYUV(int w, int h, byte[] y_buffer, int length);

  boolean interceptDecode();

  void showError(String msg);
}
